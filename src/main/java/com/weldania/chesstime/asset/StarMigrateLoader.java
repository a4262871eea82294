/*
 * Copies the completed mate-in-1 to mate-in-3 puzzles into CompletedPuzzlesStorage on a background
 * thread. It then saves the storage once, sets the "_START_MIG_" flag to 1, and on the UI thread
 * re-enables orientation changes and runs the callback.
 */
package com.weldania.chesstime.asset;

import android.app.Activity;

import com.weldania.chesstime.checkmate.challenge.BaseActivity;
import com.weldania.chesstime.common.Util;
import com.weldania.chesstime.model.GenTable;
import com.weldania.chesstime.model.UserPuzzle;
import com.weldania.chesstime.storage.CompletedPuzzlesStorage;

import java.util.List;

public class StarMigrateLoader
{

	public void process(final BaseActivity activity, final Runnable callback)
	{


		new Thread(new Runnable()
		{
			public void run()
			{

				StarMigrateLoader.this.process(activity, "M1");
				StarMigrateLoader.this.process(activity, "M2");
				StarMigrateLoader.this.process(activity, "M3");

				// The storage is saved once, after all three mate codes are filled in.
				CompletedPuzzlesStorage.getStorage(activity).save(activity);

				GenTable.updateValue(activity, "_START_MIG_", 1);

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Util.setOrientationAbility(activity, true);

						callback.run();
					}
				});
			}
		}).start();

	}


	/**
	 * Records the id of each completed puzzle for this mate code in the shared storage without
	 * saving it.
	 */
	private void process(Activity activity, String mateCode)
	{
		List<UserPuzzle> ups = UserPuzzle.findCompleted(activity, mateCode);

		for(UserPuzzle up : ups)
		{
			CompletedPuzzlesStorage.getStorage(activity).setPuzzle(mateCode, up.puzzleId);
		}

	}

}
