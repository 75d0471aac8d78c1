/*
 * Fetches the player's Zing xu balance with two silent HTTP requests, then does the rest on the UI
 * thread. The first request builds a balance URL from the user id, and the second asks the billing
 * service with it. A balance of 18 or more clears SActivity.silentChecking and, on screens other
 * than the playing table or game activity, shows a dialog that leads to payment. A lower balance
 * re-posts SActivity.silentCheckRunnable after 3000 ms, counting tries in the shared static
 * countChecking.
 */
package com.welvivio.ui.langquat;

import android.view.View;

import com.welvivio.game.GameActivity;
import com.g3c.logic.SPlayingTable;
import com.g3c.logic.User;
import com.g3c.ui.dialogs.OnDialogButtonClickListener;
import com.g3c.ui.dialogs.SDialog;
import com.g3c.util.Log;

// Polls the Zing xu balance and tells the user once the top-up has arrived.
class BalanceChecker implements Runnable
{

	@Override
	public void run() 
	{
		String fbid = User.getInstance().get_userid();
		String balanceUrl = SActivity.httpSilentReq("http://pay.example/payment/buildurlbalance?data=[%22" + fbid + "%22]");
		final String remainingZingXu = SActivity.httpSilentReq("http://pay-credits-me.zing.vn/billing/balance?appID=YOUR_APP_ID&data=" + balanceUrl);
		final SActivity atv = User.getSActivity();
		// Both requests ran on the calling thread, so the parse and any UI work are handed to the
		// activity's UI thread. If no activity is current, the result is dropped.
		if(atv != null)
			User.getSActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try
					{
						User.curbalance = Float.parseFloat(remainingZingXu);
						if(User.curbalance >= 18)
						{
							if(SActivity.silentChecking && atv instanceof SActivity 
									&& !(atv instanceof SPlayingTable) && !(atv instanceof GameActivity))
							{
								SDialog sdialog = atv.showInfoDialog("Bạn đã nạp Zing xu thành công!");
								sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog)
								{
									@Override
									public void onClick(View v) 
									{
										atv.gotoPayment();
										dialog.dismiss();
									}
								});
							}
							SActivity.silentChecking = false;
						}
						else
						{
							// Balance still too low: check again later, up to 40 times
							SActivity.silentChecking = true;
							SActivity.countChecking++;
							if(SActivity.countChecking < 40)
								atv.getHandler().postDelayed(SActivity.silentCheckRunnable, 3000);
							else
								SActivity.silentChecking = false;
								
						}
					}
					catch(NumberFormatException nfe)
					{
						// A non-numeric reply is only logged, and no retry is posted.
						Log.e("remainingZingXu", remainingZingXu);
					}
				}
			});
	}
	
}
