/*
 * Runs off the UI thread and sends no message; it only sets AppContext.ticketAvailable for the
 * ticket button to read later.
 */
package cn.quavivan.act;

import cn.quavivan.app.AppContext;
import cn.quavivan.data.DataLoader;
import cn.quavivan.domain.Scenic;

/**
 * Asks the server whether the scenic sells tickets; the ticket button opens its screen by the answer.
 */
class TicketCheckTask implements Runnable {

	final HomeActivity activity;
	TicketCheckTask(HomeActivity owner){
		this.activity = owner;
	}

	public void run() {
		try {
			Scenic scenic = DataLoader.loadScenic(true, AppContext.scenicId, false);
			// A missing scenic counts as no tickets, the same as an error below.
			AppContext.ticketAvailable = scenic != null && scenic.isTicket();
		} catch (Exception e) {
			e.printStackTrace();
			AppContext.ticketAvailable = false;
		}
	}
}
