/*
 * Reads "puzzles/puzzle_version.txt" and keeps the puzzle files that are newer than the stored
 * "pversion" value, which defaults to 0. Blank lines and lines starting with '#' are dropped. A
 * "v=N" line opens a version section, and each other line names a file in the current section.
 * commitNewPuzzleVersion stores the last version seen, so the same files are not picked up again.
 */
package com.weldania.chesstime.asset;

import android.content.Context;
import android.content.res.AssetManager;

import com.weldania.chesstime.model.GenTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PuzzleVersionReader
{
	private List<String> files = new ArrayList<String>();
	private int curVer;
	private int newVer = 0;
	private Context context;

	public static PuzzleVersionReader readPuzzleVersion(Context context) throws IOException
	{
		AssetManager assetManager = context.getAssets();
		InputStream is;
		BufferedReader reader;
		String line;

		is =  assetManager.open("puzzles/puzzle_version.txt");
		reader = new BufferedReader(new InputStreamReader(is));

		List<String> lines = new ArrayList<String>();

		try
		{
			while((line = reader.readLine()) != null)
			{
				line = line.trim();
				if(line.length() == 0) continue;
				if(line.startsWith("#")) continue;
				lines.add(line);
			}
		}
		finally
		{
			// The reader is closed in finally even when reading a line throws.
			reader.close();
		}


		int oldPuzzleVer = GenTable.findValueByKey(context, "pversion", 0);


		return new PuzzleVersionReader(context, lines, oldPuzzleVer);
	}


	/**
	 * With a stored version of 2 and the lines "v=1", "a.csv", "v=2", "b.csv", "v=3" and "c.csv",
	 * only c.csv is kept and newVer ends at 3.
	 */
	public PuzzleVersionReader(Context context, List<String> lines, int oldPuzzleVer)
	{
		this.context = context;
		for(String line : lines)
		{
			if(line.startsWith("v="))
			{
				String[] arr = line.split("=");
				int prev = this.newVer;
				this.newVer = Integer.parseInt(arr[1]);

				// Versions must strictly increase, and because newVer starts at 0 a first "v=0" is
				// also rejected.
				if(this.newVer<=prev)
					throw new IllegalArgumentException("puzzleVersion improper form at: "+line);
			}
			else
			{
				// A file line before any "v=" line is compared with version 0.
				if (this.newVer > oldPuzzleVer)
				{
					this.getFiles().add(line);
				}
			}
		}
	}



	public void setFiles(List<String> files)			{				this.files = files;			}
	public List<String> getFiles()						{				return files;				}
	public void setCurVer(int curVer)					{				this.curVer = curVer;		}
	public int getCurVer()								{				return curVer;				}
	public void setNewVer(int newVer)					{				this.newVer = newVer;		}
	public int getNewVer()								{				return newVer;				}

	public void commitNewPuzzleVersion()
	{
		GenTable.updateValue(context,"pversion",this.newVer);
	}


}
