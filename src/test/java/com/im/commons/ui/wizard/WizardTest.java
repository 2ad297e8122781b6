/*
 * Runs a two-step wizard through its dialog, records each panel's show and uninitialize calls, and
 * checks that the dialog bounds are stored in preferences and restored by the next wizard of the
 * same kind. A second test stores an off-screen position and expects a centred default size
 * instead.
 */
package com.im.commons.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.im.commons.ui.ShownDialog;
import com.im.commons.ui.Wizards;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.WizardDescriptor;
import org.openide.windows.WindowManager;

class WizardTest {

    /**
     * Cleared at the start of each test so stored bounds from earlier runs cannot leak in.
     */
    private static final Preferences PREFS = Preferences.userRoot().node("com/im/commons/ui/wizard/test");
    private final List<String> events = new ArrayList<>();

    private final class Step extends WizardPanel {
        private final JPanel component = new JPanel();

        Step(String name) {
            component.setName(name);
        }

        @Override
        public JPanel getComponent() {
            return component;
        }

        @Override
        public void readSettings(WizardDescriptor data) {
            events.add("show " + component.getName());
        }

        @Override
        protected void uninitialize() {
            events.add("uninitialize " + component.getName());
        }
    }

    private final class TwoSteps extends WizardIterator {
        TwoSteps() {
            super(new Step("First"), new Step("Second"));
        }

        @Override
        public Preferences getPreferences() {
            // The stored keys are prefixed with the iterator's simple class name, such as
            // TwoSteps.dialogWidth.
            return PREFS;
        }
    }

    @Test
    void stepsThroughThePanelsAndReopensAtTheStoredBounds() throws Exception {
        PREFS.clear();
        Rectangle moved = new Rectangle(40, 30, 900, 700);
        List<Object> results = new ArrayList<>();
        // A one-element array lets the dialog callback reach the wizard, which is only created
        // later on the event thread.
        Wizard[] wizard = new Wizard[1];
        // NetBeans fills the title's {0} with the panel's name as well.
        ShownDialog.answer("First (First)", "Finish", dialog -> {
            results.add(Wizards.getWDProperty(wizard[0], Wizard.PROP_DIALOG) == dialog);
            dialog.setBounds(moved);
            ((JButton) wizard[0].getOptions()[1]).doClick(); // Next
            results.add(dialog.getTitle());
        });
        SwingUtilities.invokeAndWait(() -> {
            wizard[0] = new Wizard(new TwoSteps());
            wizard[0].showDialog("Setup");
            results.add(wizard[0].getValue());

            // A fresh wizard only creates its dialog, which must open at the bounds stored when
            // the first one closed.
            results.add(new Wizard(new TwoSteps()).createDialog("Setup").getBounds());
        });
        assertEquals(List.of(true, "Second (Second)", WizardDescriptor.FINISH_OPTION, moved), results);
        // Finishing uninitializes both panels in step order. The second wizard's createDialog then
        // shows First again.
        assertEquals(List.of("show First", "show Second", "uninitialize First", "uninitialize Second", "show First"),
                events);
        assertEquals(900, PREFS.getInt("TwoSteps.dialogWidth", 0));
    }

    @Test
    void storedBoundsOffTheScreenFallBackToTheMinimumSizeCentered() throws Exception {
        PREFS.clear();
        // The stored position is far off every screen, so it must be rejected.
        PREFS.putInt("TwoSteps.dialogX", -5000);
        PREFS.putInt("TwoSteps.dialogY", -5000);
        Rectangle[] bounds = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> {
            WindowManager.getDefault().getMainWindow().setBounds(0, 0, 1200, 1000);
            bounds[0] = new Wizard(new TwoSteps()).createDialog("Setup").getBounds();
        });
        // The fallback is an 800x600 dialog centred on the 1200x1000 main window: (1200-800)/2 =
        // 200 and (1000-600)/2 = 200.
        assertEquals(new Rectangle(200, 200, 800, 600), bounds[0]);
    }
}
