package com.ibm.dk.eIncome.webclient.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dk.eIncome.webclient.globals.util.Language;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** -oGUI: the splash, then the main window with its menus, quick buttons and folder navigation, and no error dialog. */
class MainWindowTest extends FrameTestBase {
    @Test
    void guiOptionBuildsTheMainWindow() throws Exception {
        assertTrue(frame.getJMenuBar().getMenuCount() >= 4);
        assertTrue(find(frame.getJMenuBar(), JMenuItem.class, m -> "Send".equals(m.getActionCommand())) != null);
        assertTrue(find(frame.getContentPane(), AbstractButton.class, b -> "Receive".equals(b.getActionCommand())).isShowing());
        assertTrue(frame.folderNavigationPane.isShowing());
        // the only question, on a first start, is whether to create the default auto actions
        String question = Language.translateText("CreateDefaultActions", null);
        assertTrue(asked.stream().allMatch(question::equals), asked.toString());
    }
}
