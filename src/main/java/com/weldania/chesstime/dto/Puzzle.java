/*
 * Holds one chess puzzle and the player's progress on it, filled either from a PuzzleDef or from a
 * JSON object. The PuzzleDef constructor copies the definition fields and leaves progress at its
 * defaults, while fromLocalJson restores both definition and progress. fillMap flattens the state
 * into string pairs under the same keys fromLocalJson reads, so the two form a round trip apart
 * from specCodes, which fillMap does not write.
 */
package com.weldania.chesstime.dto;

import com.weldania.chesstime.model.PuzzleDef;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Puzzle extends BaseDto {

	private static final long serialVersionUID = -4208833953519863159L;

	private int level;
    private String fen;
    private String solution;
    private long id;
    private long complexity;
    private int answerMoves;
    private int numAttempts = 0;
    private boolean isCompleted = false;
	private int numHint = 0;
    private boolean passed;
	private String puzzleId;
	private String puzzleType;
	private String specCodes = "";
	private String gameSer = "";
	private long puzzleSeqInNM;

	public Puzzle(){}
    
    public Puzzle(PuzzleDef pd){
    	this.puzzleType = pd.puzzleType;
    	this.fen = pd.fen;
    	this.solution = pd.solution;
    	this.answerMoves = pd.numMoves;
    	// Level is fixed at 5 here instead of coming from the definition; fromLocalJson can later
    	// set any stored value.
    	this.level = 5;
    	this.complexity = pd.complexity;
    	this.id = pd.getId();
    	this.puzzleId = pd.puzzleId;
    	this.puzzleSeqInNM = pd.getPuzzleSeqInCode();
    	this.specCodes = pd.specCodes;
    }
    
    public String getSpecCodes() {
    	return specCodes;
    }
    
	public int getLevel() {
		return level;
	}

	public String getFen() {
		return fen;
	}

	public String getSolution() {
		return solution;
	}

	public long getId() {
		return id;
	}

	public long getComplexity() {
		return complexity;
	}

	public int getAnswerMoves() {
		return answerMoves;
	}

	public String getPuzzleType() {
		return puzzleType;
	}

	@Override
	public String toString() {
		return "Pzl: " + id + " fen: " + fen + " answer: " + solution + " Level: " + level;
	}

	public void setNumAttempts(int numAttempts) {
		this.numAttempts = numAttempts;
	}

	public int getNumAttempts() {
		return numAttempts;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setNumHint(int numHint) {
		this.numHint = numHint;
	}

	public int getNumHint() {
		return numHint;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPuzzleId(String puzzleId) {
		this.puzzleId = puzzleId;
	}

	public String getPuzzleId() {
		return puzzleId;
	}

	/**
	 * Each value becomes text by concatenation, so a null fen, solution, puzzleType or puzzleId is
	 * stored as the text null; gameSer alone is put as is and stays null if set to null.
	 */
	public void fillMap(Map<String, String> map) {
		map.put("level",""+level);
		map.put("fen",""+fen);
		map.put("solution",""+solution);
		map.put("puzzleType",""+puzzleType);
		map.put("puzzleId",""+puzzleId);
		map.put("id",""+id);
		map.put("puzzleSeqInNM",""+puzzleSeqInNM);
		map.put("complexity",""+complexity);
		map.put("answerMoves",""+answerMoves);
		map.put("numAttempts",""+numAttempts);
		map.put("isCompleted",""+isCompleted);
		map.put("numHint",""+numHint);
		map.put("passed",""+passed);
		map.put("gameSer",gameSer);
	}

	public void setGameSer(String ser) {
		this.gameSer = ser;		
	}

	public String getGameSer() {
		return gameSer;
	}

	/**
	 * Any missing required key or bad number surfaces as JSONException or NumberFormatException,
	 * so a half-filled puzzle is never returned.
	 */
	public static Puzzle fromLocalJson(JSONObject puzzleJson) throws NumberFormatException, JSONException {
		Puzzle puzzle = new Puzzle();
		puzzle.fillFromLocalJson(puzzleJson);
		return puzzle;
	}

	private void fillFromLocalJson(JSONObject puzzleJson) throws NumberFormatException, JSONException {
		// Values are read as strings and parsed, matching the text fillMap writes; numAttempts
		// stored as 3 comes back as the int 3.
		id = Long.parseLong(puzzleJson.getString("id"));
		complexity = Long.parseLong(puzzleJson.getString("complexity"));
		// puzzleSeqInNM is the only optional key and falls back to 0, so JSON without it still
		// loads; each other getString throws when its key is absent.
		puzzleSeqInNM = Long.parseLong(puzzleJson.optString("puzzleSeqInNM", "0"));
		answerMoves = Integer.parseInt(puzzleJson.getString("answerMoves"));
		numAttempts = Integer.parseInt(puzzleJson.getString("numAttempts"));
		numHint = Integer.parseInt(puzzleJson.getString("numHint"));
		level = Integer.parseInt(puzzleJson.getString("level"));
		// Boolean.parseBoolean gives true only for true in any letter case, so any other text
		// reads as false.
		isCompleted = Boolean.parseBoolean(puzzleJson.getString("isCompleted"));
		passed = Boolean.parseBoolean(puzzleJson.getString("passed"));
		fen = puzzleJson.getString("fen");
		solution = puzzleJson.getString("solution"); 
		puzzleId = puzzleJson.getString("puzzleId");
		puzzleType = puzzleJson.getString("puzzleType");
		gameSer = puzzleJson.getString("gameSer");
	}

	public void setPuzzleSeqInNM(long puzzleSeqInNM) {
		this.puzzleSeqInNM = puzzleSeqInNM;
	}

	public long getPuzzleSeqInNM() {
		return puzzleSeqInNM;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
