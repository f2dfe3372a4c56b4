package com.ibm.dk.eIncome.webclient.gui;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.gui.pane.FolderChooserDialog;
import com.ibm.dk.eIncome.webclient.gui.pane.MainEcWebClientFrame;
import com.ibm.dk.eIncome.webclient.rmi.client.MyClientMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the client's window as -oGUI does (MyClientMain.main) and drives it as a user does:
 * clicks the menu item or button that sends an action command, ticks files in the folder table,
 * and answers the dialogs the program asks with (option panes, file chooser, folder chooser).
 */
public abstract class FrameTestBase {
    protected static MainEcWebClientFrame frame;
    /** The messages of the option panes answered so far. */
    protected static final List<String> asked = new CopyOnWriteArrayList<>();
    private static final BlockingQueue<String[]> answers = new LinkedBlockingQueue<>();

    @BeforeAll
    static void startWindow() throws Exception {
        if (frame != null) return;
        Thread answerer = new Thread(FrameTestBase::answerDialogs);
        answerer.setDaemon(true);
        answerer.start();
        MyClientMain.main(new String[] {"-oGUI"});
        frame = waitFor(() -> (MainEcWebClientFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof MainEcWebClientFrame && f.isShowing()).findFirst().orElse(null));
        onEdt(() -> {});
    }

    /** The next dialog gets this answer: text to type, item or file(s) to choose, and the button to press (null: its default). */
    protected static void answer(String text, String button) {
        answers.add(new String[] {text, button});
    }

    /** Runs the handler that the menu item or button with this action command sends to, as a click does. */
    protected static void click(String command) throws Exception {
        AbstractButton button = find(frame, AbstractButton.class, b -> !(b instanceof JMenu) && command.equals(b.getActionCommand()));
        onEdt(button::doClick);
    }

    /** An empty inbound user folder, set as the folder setup sets one and shown in the navigation pane. */
    protected static File userFolder(String name) throws Exception {
        Folder folder = new Folder();
        folder.setName(name);
        folder.setType("in");
        folder.putLib(UserProperties.fetchDefaultFolderRoot() + "userFolders" + File.separator + name);
        ClientLogicPropertiesImpl.getSingleton().setUserFolderObject(folder);
        File dir = new File(folder.absolutePath());
        dir.mkdirs();
        for (File old : dir.listFiles()) old.delete();
        onEdt(frame::resetFolderMenu);
        return dir;
    }

    protected static File file(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Opens the folder as its navigation button does. */
    protected static void open(String folder) throws Exception {
        JButton button = frame.folderNavigationPane.getButton(folder);
        onEdt(button::doClick);
    }

    protected static JTable table() {
        return find(frame.foldercontentpane, JTable.class, t -> true);
    }

    /** The file names the folder table lists. */
    protected static List<String> listed() throws Exception {
        List<String> names = new ArrayList<>();
        onEdt(() -> {
            for (int row = 0; row < table().getRowCount(); row++) names.add((String) table().getValueAt(row, 1));
        });
        return names;
    }

    /** Ticks the files in the table's marking column. */
    protected static void tick(String... names) throws Exception {
        onEdt(() -> {
            JTable table = table();
            for (int row = 0; row < table.getRowCount(); row++)
                if (Arrays.asList(names).contains(table.getValueAt(row, 1))) table.setValueAt(Boolean.TRUE, row, 0);
        });
    }

    protected static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    protected static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T t = found.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(100);
        }
        throw new AssertionError("not seen in 30 s");
    }

    protected static <T extends Component> T find(Component c, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T t = find(child, type, test);
            if (t != null) return t;
        }
        return null;
    }

    /** Answers each option pane, file chooser and folder chooser that shows, from the queue. */
    private static void answerDialogs() {
        List<Window> done = new ArrayList<>();
        while (true) {
            try {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing() || done.contains(w)) continue;
                    JOptionPane pane = find(w, JOptionPane.class, p -> true);
                    JFileChooser chooser = find(w, JFileChooser.class, c -> true);
                    if (pane == null && chooser == null && !(w instanceof FolderChooserDialog)) continue;
                    done.add(w);
                    String[] a = answers.isEmpty() ? new String[2] : answers.take();
                    if (pane != null) asked.add(String.valueOf(pane.getMessage()));
                    SwingUtilities.invokeLater(() -> reply(w, chooser, a[0], a[1]));
                }
                done.removeIf(w -> !w.isShowing());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void reply(Window w, JFileChooser chooser, String text, String button) {
        if (chooser != null) {
            if (text == null) chooser.cancelSelection();
            else {
                chooser.setSelectedFiles(Arrays.stream(text.split(File.pathSeparator)).map(File::new).toArray(File[]::new));
                chooser.approveSelection();
            }
            return;
        }
        JComboBox<?> combo = find(w, JComboBox.class, c -> true);
        JTextField field = find(w, JTextField.class, f -> SwingUtilities.getAncestorOfClass(JComboBox.class, f) == null);
        if (text != null && combo != null) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object item = combo.getItemAt(i);
                if (text.equals(item instanceof Component ? ((Component) item).getName() : item)) combo.setSelectedIndex(i);
            }
        } else if (text != null && field != null) field.setText(text);
        JButton press = button != null ? find(w, JButton.class, b -> button.equals(b.getText()))
                : ((JDialog) w).getRootPane().getDefaultButton();
        if (press == null) press = find(w, JButton.class, b -> true);
        press.doClick();
    }
}
