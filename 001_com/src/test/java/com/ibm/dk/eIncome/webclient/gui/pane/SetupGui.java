/*
 * Fixture for the setup tests, apart from FrameTestBase but reusing its emptyAppData. start clears
 * the app data, starts a daemon thread that every 150 ms answers each showing option pane with its
 * first option and approves a file chooser with choose, runs the client's main with -oGUI, and
 * polls for the shown main window. The tests then click menu items and buttons, set pane fields
 * through reflection, and wait for config/jedi.xml and config/actions.xml under home() to hold the
 * expected text. Every option pane gets the same answer, so a test chooses only whether and which
 * file the next chooser approves.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.gui.FrameTestBase;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The setup tests' fixture: starts the client with -oGUI on a fresh app-data folder, clicks the
 * menu items and buttons the frame wires, fills pane fields, answers the modal dialogs (first
 * option, i.e. Yes/OK; a file chooser gets {@link #choose}) and reads the saved files.
 */
final class SetupGui {

    /**
     * Set by start once the main window shows; it stays null if none shows within 300 polls of 100
     * ms, and start then returns null without throwing.
     */
    static MainEcWebClientFrame frame;
    /** the texts of the option panes answered so far */
    static final List<String> dialogs = new CopyOnWriteArrayList<>();
    /** the file the next file chooser approves */
    static volatile File choose;

    /** the app-data folder, $ALLUSERSPROFILE/<client.name> */
    static File home() {
        return new File(Environment.getAllUserAppData());
    }

    static MainEcWebClientFrame start() throws Exception {
        // Emptying the app data first lets the client start as on a first run; the answerer is
        // started before main so dialogs raised during startup are answered.
        FrameTestBase.emptyAppData();
        Thread answerer = new Thread(SetupGui::answerDialogs);
        answerer.setDaemon(true);
        answerer.start();
        MyClientMain.main(new String[] {"-oGUI"});
        for (int i = 0; frame == null && i < 300; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainEcWebClientFrame && f.isShowing()) {
                    frame = (MainEcWebClientFrame) f;
                }
            }
            Thread.sleep(100);
        }
        return frame;
    }

    private static void answerDialogs() {
        while (true) {
            try {
                Thread.sleep(150);
                // The dialogs are read and answered on the event dispatch thread; any exception,
                // an interruption or one thrown inside the block, ends the answerer for good.
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            JOptionPane pane = find(w, JOptionPane.class);
                            JFileChooser chooser = find(w, JFileChooser.class);
                            if (pane != null) {
                                dialogs.add(String.valueOf(pane.getMessage()));
                                Object[] options = pane.getOptions();
                                // options[0] is the pane's first custom button, such as Yes; a
                                // pane without custom options gets OK_OPTION as an Integer.
                                pane.setValue(options == null ? Integer.valueOf(JOptionPane.OK_OPTION) : options[0]);
                            } else if (chooser != null && choose != null) {
                                chooser.setSelectedFile(choose);
                                // choose is cleared after one use, so only the next chooser gets
                                // the file; a chooser that shows while choose is null is left
                                // open.
                                choose = null;
                                chooser.approveSelection();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Depth first, returning the first component of the type; a JMenu is searched through
     * getMenuComponents because its items live in its popup menu, not among its own components.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** clicks the menu item with this action command (and name, for the items of a setup list) */
    static void menu(String command, String name) throws Exception {
        JMenuItem item = findItem(frame.getJMenuBar(), command, name);
        if (item == null) {
            throw new AssertionError("no menu item " + command + " " + name);
        }
        click(item);
    }

    /**
     * Recurses into submenus; name is given for setup lists, where items share one action command
     * and differ only by component name, and menu throws when nothing matches.
     */
    private static JMenuItem findItem(Container c, String command, String name) {
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            if (child instanceof JMenu) {
                JMenuItem found = findItem((JMenu) child, command, name);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof JMenuItem && command.equals(((JMenuItem) child).getActionCommand())
                && (name == null || name.equals(child.getName()))) {
                return (JMenuItem) child;
            }
        }
        return null;
    }

    /** the button with this action command inside the container (e.g. a quick button of the frame) */
    static AbstractButton button(Container c, String command) {
        // Depth first through plain containers; it does not enter a menu's popup, so the items
        // inside a menu are reached with menu instead.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, command);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(AbstractButton button) throws Exception {
        // invokeAndWait returns only when the click's handlers have returned; if a handler opens a
        // modal dialog, that is after the answerer has closed it.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** sets a pane's field as a user would: text, combo selection or check box */
    static void set(Object pane, String field, Object value) throws Exception {
        Class<?> type = pane.getClass();
        // Walks up the superclasses until one declares the field; if none does, type becomes null
        // and the next getDeclaredFields throws a NullPointerException.
        while (Stream.of(type.getDeclaredFields()).noneMatch(d -> d.getName().equals(field))) {
            type = type.getSuperclass();
        }
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        Object comp = f.get(pane);
        SwingUtilities.invokeAndWait(() -> {
            if (comp instanceof JTextComponent) {
                ((JTextComponent) comp).setText((String) value);
            } else if (comp instanceof JComboBox) {
                ((JComboBox<?>) comp).setSelectedItem(value);
            } else if (comp instanceof AbstractButton && ((AbstractButton) comp).isSelected() != (Boolean) value) {
                ((AbstractButton) comp).doClick();
            }
        });
    }

    /** waits until the file's text satisfies the test (the program writes on worker threads) */
    static String await(File file, Predicate<String> test) throws Exception {
        String text = "";
        for (int i = 0; i < 100; i++) {
            // The bytes are decoded as ISO-8859-1, which maps every byte; a missing file yields an
            // empty string for the test, and up to 100 polls of 100 ms pass before the failure
            // message shows the last text and the answered dialogs.
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : "";
            if (test.test(text)) {
                return text;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(file + ":\n" + text + "\ndialogs: " + dialogs);
    }

    static File jedi() {
        return new File(home(), "config/jedi.xml");
    }

    static File actions() {
        return new File(home(), "config/actions.xml");
    }
}
