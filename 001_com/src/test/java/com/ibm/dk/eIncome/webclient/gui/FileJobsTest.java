/*
 * Drives the running main window through the helpers of FrameTestBase. Each test makes its own
 * user folder and files on disk, opens the folder with its navigation button, ticks rows in the
 * folder table, queues answers for the dialogs the job will raise, then clicks the job's action
 * command and checks the files on disk and the rows the table lists. All tests share the one frame
 * and the one properties singleton, so each uses folder names of its own and undoes what it
 * changes, such as the filter text, the external opener or a renamed folder. An answer must be
 * queued before the click that raises its dialog, because the answering thread gives a dialog an
 * empty answer when the queue is empty.
 */
package com.ibm.dk.eIncome.webclient.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.impl.ClientLogicPropertiesImpl;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.gui.pane.ContentPane;
import com.ibm.dk.eIncome.webclient.gui.pane.Splash;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.help.JHelp;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file jobs of the main window: browse, move, delete, rename, import, re-distribute, open, zip logs, help, about. */
class FileJobsTest extends FrameTestBase {
    /**
     * The user properties held by the properties singleton; the tests read the deleted and
     * imported folders from them and set the external opener on them.
     */
    private static UserProperties config() {
        return ClientLogicPropertiesImpl.getSingleton().getUserProperties();
    }

    @Test
    void browseListsTheFolderAndRefreshShowsNewFiles() throws Exception {
        // userFolder deletes any files left in the folder, so a rerun starts from none; after
        // b2.txt is added and Refresh is clicked, the navigation button is expected to carry the
        // file count, here "GfBrowse (2)".
        File dir = userFolder("GfBrowse");
        file(dir, "b1.txt", "one");
        open("GfBrowse");
        assertTrue(listed().contains("b1.txt"));
        file(dir, "b2.txt", "two");
        click("Refresh");
        assertTrue(listed().containsAll(Arrays.asList("b1.txt", "b2.txt")));
        assertEquals("GfBrowse (2)", frame.folderNavigationPane.getButton("GfBrowse").getText());
    }

    @Test
    void filterShowsOnlyTheUserFoldersWhoseNameHoldsIt() throws Exception {
        userFolder("GfAlpha");
        userFolder("GfBeta");
        // The filter is the first text field found in the navigation pane; postActionEvent fires
        // its action listeners as pressing Enter would.
        JTextField filter = find(frame.folderNavigationPane, JTextField.class, f -> true);
        onEdt(() -> { filter.setText("alp"); filter.postActionEvent(); });
        assertTrue(frame.folderNavigationPane.getButton("GfAlpha").isShowing());
        assertFalse(frame.folderNavigationPane.getButton("GfBeta").isShowing());
        // Clearing the filter shows every user folder again, which later tests on the shared frame
        // rely on when they click a navigation button.
        onEdt(() -> { filter.setText(""); filter.postActionEvent(); });
        assertTrue(frame.folderNavigationPane.getButton("GfBeta").isShowing());
    }

    @Test
    void aChangedFilterShowsTheFoldersTheFormerOneHid() throws Exception {
        userFolder("GfGamma");
        userFolder("GfDelta");
        JTextField filter = find(frame.folderNavigationPane, JTextField.class, f -> true);
        onEdt(() -> { filter.setText("gam"); filter.postActionEvent(); });
        onEdt(() -> { filter.setText("del"); filter.postActionEvent(); });
        assertTrue(frame.folderNavigationPane.getButton("GfDelta").isShowing());
        assertFalse(frame.folderNavigationPane.getButton("GfGamma").isShowing());
        // Resets the filter so the folders it hid are shown to the tests that follow.
        onEdt(() -> { filter.setText(""); filter.postActionEvent(); });
    }

    @Test
    void selectAllTicksEveryFileAndDeselectAllNone() throws Exception {
        File dir = userFolder("GfSelect");
        file(dir, "s1.txt", "1");
        file(dir, "s2.txt", "2");
        open("GfSelect");
        // Column 0 of the table holds the tick; getSelectedFiles is expected to follow it, 2 of 2
        // rows after SelectAll and 0 after DeselectAll.
        click("SelectAll");
        assertEquals(2, frame.foldercontentpane.getSelectedFiles().size());
        click("DeselectAll");
        assertEquals(0, frame.foldercontentpane.getSelectedFiles().size());
    }

    @Test
    void aFileUntickedAfterSelectAllIsNoLongerSelected() throws Exception {
        File dir = userFolder("GfUntick");
        file(dir, "u1.txt", "1");
        file(dir, "u2.txt", "2");
        open("GfUntick");
        // u1.txt is ticked before SelectAll, so unticking it afterwards must still drop it: 2 rows
        // selected minus the unticked one leaves 1.
        tick("u1.txt");
        click("SelectAll");
        onEdt(() -> {
            for (int row = 0; row < table().getRowCount(); row++)
                if ("u1.txt".equals(table().getValueAt(row, 1))) table().setValueAt(Boolean.FALSE, row, 0);
        });
        assertEquals(1, frame.foldercontentpane.getSelectedFiles().size());
    }

    @Test
    void moveTakesTheTickedFilesToTheChosenFolder() throws Exception {
        File from = userFolder("GfMoveFrom");
        File to = userFolder("GfMoveTo");
        file(from, "m1.txt", "moved");
        file(from, "m2.txt", "stays");
        open("GfMoveFrom");
        tick("m1.txt");
        // The dialog that Move raises gets "GfMoveTo", chosen as a combo item or typed into its
        // text field, and then its OK button is pressed.
        answer("GfMoveTo", "OK");
        click("Move");
        // The move is polled for up to 30 seconds instead of being checked at once.
        waitFor(() -> new File(to, "m1.txt").exists());
        assertFalse(new File(from, "m1.txt").exists());
        assertTrue(new File(from, "m2.txt").exists());
    }

    @Test
    void safeDeleteMovesIntoTheDeletedFolderAndDeleteThereAsksAndDeletes() throws Exception {
        File dir = userFolder("GfDelete");
        file(dir, "d1.txt", "gone");
        open("GfDelete");
        tick("d1.txt");
        // No answer is queued for this first delete; the file is expected to land under
        // absoluteDeletedDir and to leave its user folder.
        click("DeleteFiles");
        File deleted = new File(config().absoluteDeletedDir(), "d1.txt");
        assertTrue(deleted.exists());
        assertFalse(new File(dir, "d1.txt").exists());

        open("deleted");
        tick("d1.txt");
        // Deleting inside the deleted folder raises a confirmation, answered with no text and the
        // OK button; only then is the file gone from disk.
        answer(null, "OK");
        click("DeleteFiles");
        assertFalse(deleted.exists());
    }

    @Test
    void renameGivesTheTickedFileTheTypedName() throws Exception {
        File dir = userFolder("GfRename");
        file(dir, "old.txt", "text");
        open("GfRename");
        tick("old.txt");
        answer("new.txt", "OK");
        click("Rename");
        assertTrue(new File(dir, "new.txt").exists());
        assertFalse(new File(dir, "old.txt").exists());
        assertTrue(listed().contains("new.txt"));
    }

    @Test
    void importCopiesTheChosenFilesIntoTheImportedFolder(@TempDir Path outside) throws Exception {
        File a = file(outside.toFile(), "imp-a.txt", "a");
        File b = file(outside.toFile(), "imp-b.txt", "b");
        // The two paths joined by the path separator become the chooser's multiple selection,
        // which reply approves; the source files must still exist afterwards, because Import
        // copies them.
        answer(a + File.pathSeparator + b, null);
        click("Import");
        assertEquals("b", Files.readString(new File(config().absoluteImportedDir(), "imp-b.txt").toPath()));
        assertTrue(new File(config().absoluteImportedDir(), "imp-a.txt").exists());
        assertTrue(a.exists());
        assertTrue(listed().containsAll(Arrays.asList("imp-a.txt", "imp-b.txt")));
    }

    @Test
    void distributeReceiveErrorsWritesTheFilesIntoTheInboundFolder() throws Exception {
        // A data file in the temp inbound folder has a sibling named after it plus "~.properties";
        // the test expects the file to be written into the inbound folder under the name given by
        // specs.getFileName and both files to be removed.
        File error = new File(EDIFileSystem.getTempInboundLib(), "rcv-gf.dat");
        file(error.getParentFile(), error.getName(), "received again");
        file(error.getParentFile(), error.getName() + "~.properties", "specs.getFormat=BIN\nspecs.getSender=GFSENDER\n"
                + "specs.getReceiver=GFRECEIVER\nspecs.getFileName=redistributed-gf.txt\nspecs.getFileId=7\n");
        click("DistributeReceiveErrors");
        assertEquals("received again", Files.readString(new File(EDIFileSystem.getInboundDir(), "redistributed-gf.txt").toPath()));
        assertFalse(error.exists());
        assertFalse(new File(error + "~.properties").exists());
    }

    @Test
    void aHandlersErrorIsShownWithItsOwnMessage() throws Exception {
        File folder = new File(EDIFileSystem.getTempInboundLib());
        // Renaming the temp inbound folder away makes the handler fail; the finally block puts the
        // folder back, so later tests still find it.
        assertTrue(folder.renameTo(new File(folder.getParentFile(), "inboundError-away")));
        try {
            click("DistributeReceiveErrors");
        } finally {
            new File(folder.getParentFile(), "inboundError-away").renameTo(folder);
        }
        // The last option pane text the answerer recorded is expected to hold the handler's own
        // error message, which contains "is null".
        String shown = asked.get(asked.size() - 1);
        assertTrue(shown.contains("is null"), shown);
    }

    @Test
    void doubleClickWithoutAnOpenerShowsTheContent() throws Exception {
        File dir = userFolder("GfOpen");
        file(dir, "show.txt", "content to show");
        open("GfOpen");
        // With no external opener set, the content is expected in a dialog titled with the file
        // name, its text area ending in a newline that the file itself lacks.
        doubleClick("show.txt");
        JDialog shown = waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof JDialog && "show.txt".equals(((JDialog) w).getTitle()))
                .findFirst().orElse(null));
        assertEquals("content to show\n", find(shown, JTextArea.class, t -> true).getText());
    }

    @Test
    void doubleClickRunsTheExternalOpener(@TempDir Path outside) throws Exception {
        File dir = userFolder("GfOpener");
        file(dir, "opened.txt", "opened");
        File copy = new File(outside.toFile(), "copy.txt");
        // The command copies the opened file to copy, so copy appearing shows that the opener ran
        // with the file's path in place of {0}; the finally block clears the opener for the other
        // tests.
        config().setExternalFileopener("cp {0} " + copy);
        try {
            open("GfOpener");
            doubleClick("opened.txt");
            waitFor(() -> copy.exists());
        } finally {
            config().setExternalFileopener(null);
        }
    }

    @Test
    void zipLogFilesWritesTheSetupAndTheLogFiles(@TempDir Path outside) throws Exception {
        click("ZipLogFiles");
        // The "..." button raises a file chooser that gets the temp folder; pressing Zip then
        // writes into that folder, so the zip is the only file listed there and is taken as
        // zips[0].
        ContentPane pane = (ContentPane) frame.zipLogFilesSetupPane;
        answer(outside.toString(), null);
        onEdt(find(pane, JButton.class, b -> "...".equals(b.getText()))::doClick);
        onEdt(find(pane, JButton.class, b -> "Zip".equals(b.getText()))::doClick);
        assertEquals("The log files are zipped", asked.get(asked.size() - 1));
        File[] zips = outside.toFile().listFiles();
        try (ZipFile zip = new ZipFile(zips[0])) {
            List<String> names = Collections.list(zip.entries()).stream().map(e -> e.getName()).toList();
            assertTrue(names.contains("jedi.xml"), names.toString());
            assertTrue(names.stream().anyMatch(n -> n.endsWith(".log")), names.toString());
        }
        // Cancel closes the setup pane, which is checked by it no longer showing.
        onEdt(find(pane, JButton.class, b -> "Cancel".equals(b.getActionCommand()))::doClick);
        assertFalse(pane.isShowing());
    }

    @Test
    void helpOpensTheHomePageFromTheMenuAndEachPanesPageFromItsButton() throws Exception {
        click("Help");
        // The help viewer is the first JHelp found in any showing window; the Help menu item is
        // expected to open it at the page with the id "top".
        JHelp help = waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                .map(w -> find(w, JHelp.class, h -> true)).filter(h -> h != null).findFirst().orElse(null));
        assertEquals("top", help.getModel().getCurrentID().id);
        for (String command : Arrays.asList("NewUser", "NewFolder", "NewEnveloperule", "NewDistributeRule",
                "setupDistributeRules", "NewAutoAction", "Configuration", "ZipLogFiles")) {
            click(command);
            ContentPane pane = find(frame.setupPaneDialog, ContentPane.class, p -> true);
            onEdt(find(pane, JButton.class, b -> "Help".equals(b.getActionCommand()))::doClick);
            // The page each pane's Help button opens is expected to carry the pane's simple class
            // name, except DistributeSetupPane, whose page is DistributeRulePriorityPane.
            String page = pane.getClass().getSimpleName().replace("DistributeSetupPane", "DistributeRulePriorityPane");
            waitFor(() -> page.equals(help.getModel().getCurrentID().id));
            // Each pane is cancelled before the next command, so the find in setupPaneDialog
            // reaches the new pane.
            onEdt(find(pane, JButton.class, b -> "Cancel".equals(b.getActionCommand()))::doClick);
        }
    }

    @Test
    void aboutShowsTheSplash() throws Exception {
        click("About");
        // The splash is checked straight after the click, as a showing Splash window.
        assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Splash && w.isShowing()));
    }

    /** Two clicks on the file name, as the table's button editor receives them. */
    private static void doubleClick(String name) throws Exception {
        // editCellAt on column 1 of the file's row places the table's button editor there, and two
        // doClick calls on that button stand for the two clicks of a double click.
        onEdt(() -> {
            JTable table = table();
            for (int row = 0; row < table.getRowCount(); row++)
                if (name.equals(table.getValueAt(row, 1))) table.editCellAt(row, 1);
            JButton cell = (JButton) table.getEditorComponent();
            cell.doClick();
            cell.doClick();
        });
    }
}
