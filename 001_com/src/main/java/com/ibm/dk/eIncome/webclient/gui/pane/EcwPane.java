package com.ibm.dk.eIncome.webclient.gui.pane;

/**
 * Interface for panes using init pattern.
 */
public interface EcwPane {

    /**
     * Support the init pattern used for multiple window viewing.
     */
	public void init(MainEcWebClientFrame mainpage);
}
