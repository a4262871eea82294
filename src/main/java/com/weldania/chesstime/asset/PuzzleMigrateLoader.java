/*
 * Imports the puzzle CSV files that the version reader lists, on a background thread, and then
 * commits the new puzzle version. Each file is read twice: the first pass only counts rows to size
 * the record progress bar, and the second builds a PuzzleDef per new FEN, numbers it within its
 * mate code, saves the file's rows together and stores the running counts. Progress bars, the
 * dialog and the callback are touched only inside runOnUiThread. After a 750 ms pause the UI
 * thread re-enables orientation changes, dismisses the dialog and runs the callback.
 */
package com.weldania.chesstime.asset;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.widget.ProgressBar;

import com.weldania.chesstime.checkmate.challenge.BaseActivity;
import com.weldania.chesstime.checkmate.challenge.PuzzleManager;
import com.weldania.chesstime.common.Log;
import com.weldania.chesstime.common.Util;
import com.weldania.chesstime.model.PuzzleDef;
import com.weldania.csvReader.CSVStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PuzzleMigrateLoader
{

	public void process(final BaseActivity activity, final ProgressBar filesP, final ProgressBar recP, final PuzzleVersionReader readPuzzleVersion, final Dialog dialog, final Runnable callback)
	{
		// The files bar counts whole files, so its maximum is the number of listed files.
		filesP.setMax( readPuzzleVersion.getFiles().size() );

		new Thread(new Runnable()
		{
			public void run()
			{



				// Both collections span all files and start from what earlier versions stored. A FEN
				// repeated in a later file is skipped, and the numbering per mate code continues
				// across files.
				Set<String> seenFen = new HashSet<String>(PuzzleDef.findAllFens(activity));
				Map<String,Integer> codeCount = new HashMap<String,Integer>();
				// Only mate-in-1 to mate-in-3 are seeded. A row with another "mm" value starts its
				// mate code from that code's stored count.
				codeCount.put( PuzzleManager.matePCodeForMoves(1), PuzzleManager.getCount(activity, PuzzleManager.matePCodeForMoves(1)) );
				codeCount.put( PuzzleManager.matePCodeForMoves(2), PuzzleManager.getCount(activity, PuzzleManager.matePCodeForMoves(2)) );
				codeCount.put( PuzzleManager.matePCodeForMoves(3), PuzzleManager.getCount(activity, PuzzleManager.matePCodeForMoves(3)) );

				fileL:
					for(int fileCount = 0; fileCount < readPuzzleVersion.getFiles().size(); fileCount++)
					{
						String f = readPuzzleVersion.getFiles().get(fileCount);
						// The loop index changes, so the UI runnable captures this final copy.
						final int fc = fileCount;

						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								filesP.setProgress( fc+1 );
								recP.setMax( 100 ); // max will update when we parse one.
								recP.setProgress( 0 );
							}
						});


						int recCount = 0;
						AssetManager assetManager = activity.getAssets();
						InputStream is;

						try
						{
							is =  assetManager.open("puzzles/"+f);
							Log.e("Dashboard", "open file: "+f );
						}
						catch(IOException e)
						{
							Log.e("Dashboard", "Error loading puzzle file: "+f);
							continue;
						}


						// First pass: rows are only counted, not read for their values.
						CSVStreamReader reader = new CSVStreamReader(is);

						try
						{
							Map<String, String> row;

							reader.readHeaders();

							while ((row = reader.nextRowColumns()) != null)
							{
								recCount++;
							}

							is.close();

							Log.e("Dashboard", "done file: "+f );

						}
						catch (Exception e)
						{
							Log.e("Dashboard", "Error loading puzzle file: "+f);
							try { is.close(); } catch (IOException e2) { }
							continue;
						}



						final int maxVal = recCount;
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								recP.setMax( maxVal );  // we have it now
							}
						});



						// The asset is reopened because the first pass consumed and closed its
						// stream.
						recCount = 0;

						try
						{
							is =  assetManager.open("puzzles/"+f);
						}
						catch(IOException e)
						{
							Log.e("Dashboard", "Error loading puzzle file: "+f);
							continue;
						}


						reader = new CSVStreamReader(is);
						// Rows of a file that fails are not saved, so its changes to both collections
						// are undone.
						Map<String,Integer> countBefore = new HashMap<String,Integer>(codeCount);
						Set<String> fenBefore = new HashSet<String>(seenFen);

						try
						{
							Map<String, String> row;

							reader.readHeaders();

							List<PuzzleDef> l = new ArrayList<PuzzleDef>();

							while ((row = reader.nextRowColumns()) != null)
							{
								recCount++;

								String pId		 = row.get("pid");
								String moves 	 = row.get("mm");
								String fen 		 = row.get("fen");
								String solution  = row.get("sol");
								String codes 	 = row.get("codes");
								String cStr 	 = row.get("complexity");

								if(seenFen.contains(fen))
								{
									Log.e("PuzzleMigrate", "Duplicate fen: "+fen);
									continue;
								}

								seenFen.add(fen);

								// Builds an id such as "MT.CT.123.2" from a pid of "123" and an mm
								// of "2".
								StringBuilder sb = new StringBuilder();
								sb.append( PuzzleDef.PuzzleType.MT.name()	  )			.append(".");
								sb.append( PuzzleDef.PuzzleSource.CT.name()	  )	 		.append(".");
								sb.append(pId)	.append(".");
								sb.append(moves)	;
								String puzzleId = sb.toString();


								// A missing or non-numeric "mm" or "complexity" throws here, which
								// sends the whole file into the rollback below.
								String mateCode = PuzzleManager.matePCodeForMoves( Integer.parseInt(moves)) ;
								// The puzzle gets the count plus one: with 40 stored mate-in-2
								// puzzles, the next one is numbered 41 and the count becomes 41.
								int currentMateCodeCount = codeCount.containsKey(mateCode) ? codeCount.get(mateCode) : PuzzleManager.getCount(activity, mateCode);
								codeCount.put(mateCode, currentMateCodeCount + 1);
								PuzzleDef pd = PuzzleDef.createPuzzleDef(activity,
										puzzleId,
										PuzzleDef.PuzzleType.MT,
										PuzzleDef.PuzzleSource.CT,
										Integer.parseInt(moves),
										fen,
										solution,
										codes,
										Long.parseLong(cStr),
										mateCode,
										currentMateCodeCount + 1);
								l.add(pd);



								// Progress is posted every tenth row, not every row, so few
								// runnables are queued on the UI thread.
								if(recCount % 10 == 0)
								{
									final int r = recCount;
									activity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											recP.setProgress( r );
										}
									});
								}

							}

							// Rows are saved only after the whole file parses, so a parse error
							// leaves none of its rows stored.
							PuzzleDef.saveInTx(l);

							is.close();

							// These are running totals over all versions and files so far, rewritten
							// after each file.
							for(String mcp : codeCount.keySet() )
							{
								int count = codeCount.get(mcp);
								PuzzleManager.setCount(activity, mcp, count);
							}
						}
						catch (Exception e)
						{
							Log.e("Dashboard", "Error loading puzzle file: "+f);
							try { is.close(); } catch (IOException e2) { }
							codeCount.clear();
							codeCount.putAll(countBefore);
							// Keeps only the FENs that were present before this file, dropping
							// every one this file added.
							seenFen.retainAll(fenBefore);
							continue;
						}

					}

				// Runs after the loop whether or not any file was skipped along the way.
				readPuzzleVersion.commitNewPuzzleVersion();


				try { Thread.sleep(750); } catch (InterruptedException e) { e.printStackTrace(); }

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Util.setOrientationAbility(activity, true);
						// Any exception from dismissing the dialog is ignored so the callback
						// still runs.
						try
						{
							dialog.dismiss();
						}
						catch(Exception e)		{		}

						callback.run();
					}
				});

			}
		}).start();

	}

}
