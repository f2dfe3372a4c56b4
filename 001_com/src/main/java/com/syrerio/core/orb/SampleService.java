/*
 * Sample service whose serviceMain reports state 4, checks m_bStop every second, and reports state
 * 1 once a stop control has set the flag. m_bStop is volatile so that the loop sees a stop set by
 * serviceControl. Each control code reports a matching state with modes value 3.
 */
package com.syrerio.core.orb;

public class SampleService extends AJService {

	public SampleService() {
	}

	public void serviceMain(String[] args) {
		getJServiceManager().setServiceState(4, service_modes, 0, 0, 0);
		while (!m_bStop) {
			try {
				Thread.sleep(1000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getJServiceManager().setServiceState(1, service_modes, 0, 0, 0);
	}

	/**
	 * For control 4 the current state is reported again. m_bStop is checked before m_bPaused, so a
	 * service that was paused and then stopped reports 1, not 7.
	 */
	public void serviceControl(int i) {
		if (i == 2) {
			m_bPaused = true;
			getJServiceManager().setServiceState(7, service_modes, 0, 0, 0);
		} else if (i == 3) {
			m_bPaused = false;
			getJServiceManager().setServiceState(4, service_modes, 0, 0, 0);
		} else if (i == 1) {
			m_bStop = true;
			getJServiceManager().setServiceState(3, service_modes, 0, 0, 8000);
		} else if (i == 4)
			if (m_bStop)
				getJServiceManager()
						.setServiceState(1, service_modes, 0, 0, 0);
			else if (m_bPaused)
				getJServiceManager()
						.setServiceState(7, service_modes, 0, 0, 0);
			else
				getJServiceManager()
						.setServiceState(4, service_modes, 0, 0, 0);
	}

	private volatile boolean m_bStop = false;
	private boolean m_bPaused = false;
	private static int service_modes = 3;
}
