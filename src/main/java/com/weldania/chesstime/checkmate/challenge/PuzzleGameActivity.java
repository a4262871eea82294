/*
 * Runs one mate-in-N chess puzzle in which the user plays White on a PuzzleBoardView and the
 * activity answers as Black. Each move is applied to the engine game cGame through
 * BoardController, and the move list is matched against the solution tree that SolutionDecoder
 * builds from the puzzle's FEN and solution. A correct White move that leaves Black with legal
 * moves starts a short background pause, after which a reply taken from the tree is played on the
 * UI thread. Mate marks the puzzle passed and adds an area star, while a wrong move, a stalemate
 * or using up the move budget marks it completed but failed. Progress is restored in onResume from
 * a serialized game or the FEN and saved in onPause, and hints draw on a counter that a rewarded
 * video ad refills.
 */
package com.weldania.chesstime.checkmate.challenge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ha.chess.BoardController;
import com.ha.chess.Color;
import com.ha.chess.Move;
import com.ha.chess.Piece;
import com.ha.chess.SerDes;
import com.ha.chess.Square;
import com.ha.chess.fen.FenDecoder;
import com.ha.chess.solutionDecoder.SolutionDecoder;
import com.ha.chess.solutionDecoder.SolutionMove;
import com.weldania.chesstime.bitmap.support.PieceMap;
import com.weldania.chesstime.bitmap.support.TileMap;
import com.weldania.chesstime.board.PuzzleBoardView;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.AdManagerInterstitial;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.Area;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.AreaManager;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.ConstentManager;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.InterstitalCallback;
import com.weldania.chesstime.common.Log;
import com.weldania.chesstime.common.SoundManager;
import com.weldania.chesstime.common.Util;
import com.weldania.chesstime.dto.Game;
import com.weldania.chesstime.dto.Puzzle;
import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.model.PuzzleDef;
import com.weldania.chesstime.model.UserPuzzle;
import com.weldania.chesstime.puzzles.R;
import com.weldania.chesstime.storage.CompletedPuzzlesStorage;
import com.weldania.chesstime.storage.PuzzleStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Registered with the board view through setGameActivity, so touch moves arrive in moveRequested;
 * it also receives the rewarded video callbacks at the end of the class.
 */
public class PuzzleGameActivity extends BaseActivity 
	implements RewardedVideoAdListener, MainPageActivity,GameActivityIntf{

	private static final String TAG = "PuzzleGameActivity";
	/**
	 * When true, setButtons shows both Next and Prior, and shouldShowHint offers a hint for any
	 * unsolved puzzle regardless of how many moves remain.
	 */
	private static boolean isDev = false;
	private PuzzleBoardView boardView;
	private Area area;
	/**
	 * Set once a correct White move is accepted and cleared when Black's reply has been handled,
	 * so buttons and hints stay hidden during the pause before the reply.
	 */
	private boolean isComputerPlaying;
	/**
	 * Set when the user accepts a video that has not loaded yet; onRewardedVideoAdLoaded then
	 * shows it at once, and onRewardedVideoAdFailedToLoad reports NOVIDEO instead.
	 */
	private boolean autoShowReward=false;
	/**
	 * Filled by onRewarded and shown as a toast by onRewardedVideoAdClosed, which then empties it.
	 */
	private String rewardMessage="";
	private RewardedVideoAd mRewardedVideoAd;
	final private String NOVIDEO="This is strange, there are no videos available at this time.";
	/**
	 * Blocks the buttons, the hint and _callNextPuzzle while true; onResume clears it.
	 */
	private boolean inASync=false;
    private Dialog rankDialog=null;
    private Dialog gotoDialog=null;
    private Dialog winDialog=null;
    private Dialog loseDialog=null;
    private Dialog rewardDialog=null;
    
    /**
     * PENDING keeps loadRewardedVideoAd from starting a second request while one is in flight;
     * FAILED makes an accept click show NOVIDEO instead of retrying.
     */
    private RewardAdStatus rewardAdStatus=RewardAdStatus.NONE;
    static enum RewardAdStatus {NONE,PENDING,FAILED}
    
    /**
     * Starts at one free hint; doHint decrements it unless the app is ad-free, and onRewarded
     * overwrites it with the reward amount.
     */
    private int 	     availHints=1;
    /**
     * True while an interstitial opened from _callNextPuzzle is on screen, so that the onResume
     * after the ad does not reload the puzzle that was just advanced to.
     */
    private boolean 	 _fromAD;
	private Puzzle       puzzle=null;

	/**
	 * The UI view of the engine game, rebuilt with new Game(cGame, this) after every change to
	 * cGame so the board never draws a stale position.
	 */
	Game game                 =null;    // UI Content
	com.ha.chess.Game cGame   =null;   //  Engine Content
	/**
	 * Set when a move is queued and cleared by _processMove or rejectMove; while set, further move
	 * requests from the board are ignored.
	 */
	private boolean moved     =false;
	/**
	 * Set code from the launching intent; it keys PuzzleStorage, CompletedPuzzlesStorage and every
	 * PuzzleManager lookup.
	 */
	private String puzCode = "";
    private String REWARD_UNIT_ID = "REWARD_AD_UNIT_ID_PLACEHOLDER";
    private String REWARD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917";


    
    /**
     * Every button stays hidden until cGame and puzzle exist and no reply or async work is
     * pending. Reset appears after any move or once the puzzle is completed, Next only for a
     * puzzle that is both completed and passed, and Prior from the second puzzle of the set
     * onward. Example: puzzle 3 with one move played and not yet solved shows Prior and Reset but
     * not Next.
     */
    private void setButtons() {

    	boolean isPrior = false;
        boolean isNext = false;
        boolean isReset = false;
    	
        if (!inASync && !isComputerPlaying && cGame!= null && puzzle != null) {
        	
        	boolean complComp = false;
        	if (puzzle.isCompleted()) {
        		complComp = true;
        	}
        	
        	isReset = (cGame.getMoveCount() > 0 || complComp);

        	// A failed puzzle counts as completed but not passed, so the user must reset and solve
        	// it before moving on.
        	if (!puzzle.isCompleted()||!puzzle.isPassed()) {
        		isNext = false;
        	} else {
        		isNext = true;
        	}
        	
	        // Sequence numbers in the set start at 1, so Prior is hidden on the first puzzle.
	        isPrior = puzzle.getPuzzleSeqInNM() > 1;
        }
        
        if (isDev) {
        	isNext = true;
        	isPrior = true;
        }
        
        setFieldVisible(R.id.priorButton,   isPrior);     
        setFieldVisible(R.id.resetButton,   isReset);     
        setFieldVisible(R.id.hint,          shouldShowHint());     
        setFieldVisible(R.id.nextButton,    isNext);     
        // The rating button is hidden here in every case; rating is reached only through the menu.
        setFieldVisible(R.id.puzzlerate,    false);     
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bitmaps are refreshed before the layout is inflated so the board's first draw uses the
		// current piece and tile images.
		PieceMap.refreshBitMaps(this);
		TileMap.refreshBitMaps(this);
		final Intent intent = getIntent();
		this.puzCode = intent.getStringExtra("puzCode");
        // The extra defaults to -1 when the intent does not carry an area.
        this.area = AreaManager.getInstance().getArea(intent.getIntExtra("area", -1));
		setContentView(R.layout.puzzlegame);
		 setFieldHidden(R.id.adView, Util.isAdFree(this));
		this.boardView = (PuzzleBoardView)findViewById(R.id.an_chess_board);
		this.boardView.setGameActivity(this);
		this.registerForContextMenu(findViewById(R.id.game_layout));
		this.addActionBar(R.id.game_layout);
		// No puzzle is loaded yet, so this hides every button until onResume fills in puzzle and
		// cGame.
		setButtons();

		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Starts fetching a rewarded video early so it may already be loaded when the user runs
        // out of hints.
        loadRewardedVideoAd();
	}

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.puzzle_menu, menu);
        return true;
    }

	protected void onResume() {
        mRewardedVideoAd.resume(this);
		SoundManager.setupSound(this);
		// Reads with the puzCode set in onCreate before it is re-read from the intent below.
		this.puzzle = PuzzleStorage.getStorage(this).getPuzzle(this.puzCode);
		final Intent intent = getIntent();
		this.puzCode = intent.getStringExtra("puzCode");
		PieceMap.refreshBitMaps(this);
		TileMap.refreshBitMaps(this);
		this.boardView.invalidate();
		this.inASync = false;
		// Returning from an interstitial keeps the puzzle and board that _callNextPuzzle already
		// installed.
		if (!this._fromAD) {
			if (this.puzzle == null) {
				// No stored progress for this set, so the current puzzle comes from PuzzleManager
				// and the board starts from its FEN.
				this.puzzle = PuzzleManager.currentPuzzle(this,this.puzCode);
				refreshNewPuzzle(false);
			} else {
				// An in-progress game serialized by onPause takes priority; without one the board
				// restarts from the puzzle FEN.
				String gameSer = this.puzzle.getGameSer();
				if (gameSer != null) {
					this.cGame = SerDes.fromSer(gameSer);
				} else {
					this.cGame = FenDecoder.gameFromFEN(this.puzzle.getFen());
				}
				this.game = new Game(cGame, this);
				this.boardView.setGame(this.game);
				this.boardView.clearTempMove();
				this.boardView.invalidate();
				refreshDisplay();
				if (this.puzzle.isCompleted()) {
					setFieldText(R.id.prompt,"This puzzle has already been solved! ");
				} else {
					clearPrompt();
				}
			}
		}
		super.onResume();
        // Rebuilds the options menu so onPrepareOptionsMenu recomputes hint visibility for the
        // restored state.
        Util.invalidateOptionsMenu(this);

	}

	protected void onPause() {
        mRewardedVideoAd.pause(this);
		// Relies on onResume having set puzzle and cGame; the serialized game is what onResume
		// later restores.
		this.puzzle.setGameSer(SerDes.toSer(this.cGame));
		PuzzleStorage storage = PuzzleStorage.getStorage(this);
		storage.setPuzzle(this.puzCode, this.puzzle);
		storage.save(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
        mRewardedVideoAd.destroy(this);
		super.onDestroy();
	}

	
	public boolean isOkForActionBar() {
		if (Util.hasActionBar(this,null)){
			
		}
		return false;
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu's hint item follows the same rule as the on-screen hint button.
        _setMenuVisible(menu, R.id.hint,          shouldShowHint());

        return super.onPrepareOptionsMenu(menu);
    }

    private boolean shouldShowHint() {
		if (isDev) {
			if (this.puzzle == null) return true;
			return (!this.puzzle.isCompleted());
		}
		else {
			// A hint is only possible when the screen is idle and a game and puzzle are loaded.
			boolean isMine = ( !inASync && !isComputerPlaying &&
					         this.cGame != null && this.puzzle != null);
	
	        boolean showHint = false;
	        if (isMine) {
	            int rc = _calcRemainMoves();
	            // Needs more than one full move left, so no hint is offered for the final mating
	            // move. Example: mate in 2 with no moves gives rc 2 and a hint; after White's
	            // first move the half-move count 1 rounds up to 2, rc becomes 1 and the hint is
	            // hidden.
	            showHint = (rc > 1 && !this.puzzle.isCompleted());
	        }
	        return showHint;
		}
    }
    
    
	public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items reuse the button handlers and pass a null View, which those handlers do not
        // read.
        if (item.getItemId() == R.id.nextButton) {
             doNext(null);
             return true;
        }
        
        if (item.getItemId() == R.id.hint) {
             doHint(null);
             return true;
        }
        
        if (item.getItemId() == R.id.puzzlerate) {
         	ratePuzzle(null);
         	return true;
       }

        if (item.getItemId() == R.id.puzzlegoto) {
        	gotoPuzzle(null);
        	return true;
      }

        if (item.getItemId() == R.id.configureBoard) {
               startActivity(GameBoardSetupActivity.class);
               return true;
        }
        
        if (item.getItemId() == R.id.resetpuzzle) {
              doReset(null);
              return true;
        }
        
        if (item.getItemId() == R.id.puzzledata) {
            _puzzledata();
            return true;
        }
        
        if (item.getItemId() == R.id.puzzleanalyz) {
        	_analyzeGame();
        	return true;
     }
         
        if (item.getItemId() == R.id.options) {
       	    startActivity(GamePreferenceActivity.class);
       	    return true;
     }
         return super.onOptionsItemSelected(item);
	}

	private void _analyzeGame() {
		// When an interstitial is ready it is shown first and the analyzer opens from its
		// callback, whether the ad was viewed or skipped.
		if (AdManagerInterstitial.getInstance(this).isLoaded()) {
             AdManagerInterstitial.getInstance(this).show(new InterstitalCallback() {
				@Override
				public void shown(boolean adViewed, boolean adSkipped) {
					_openIntentAnalyzer();
				}});
		}
		else {
			_openIntentAnalyzer();
		}
	}
	
	private void _openIntentAnalyzer()  {
		// Drops any move still awaiting confirmation before handing the game over to the analyzer.
		rejectMove(null);
		Intent i = new Intent(this, AnalyzeGameActivity.class);
		i.putExtra("game", this.game);
		startActivity(i);
	}
	


	@Override
	public String getABTitle() {
		return PuzzleManager.nameForPuzCode(this.puzCode);
	}
	
    /**
     * Copies the user's stored progress onto the new puzzle; a null puzzle leaves the current one
     * in place. For a puzzle already solved, cGame becomes the stored final position, which
     * _refreshNewPuzzle(true) keeps instead of restarting from the FEN.
     */
    private void _setPuzzle(Puzzle nP) {
    	if (nP == null) return;
    	
    	UserPuzzle up = UserPuzzle.findForPuzzle(this,nP.getPuzzleId());
    	if (up != null) {
    		nP.setCompleted(up.isCompleted);
    		nP.setPassed(up.isSolved);
    		nP.setNumAttempts(up.numAttempts);
    		nP.setNumHint(up.numHints);
    		if (nP.isCompleted() && nP.isPassed()) {
    			this.cGame = FenDecoder.gameFromFEN(up.compFen);
    		}
    	}
    	
    	this.puzzle =nP;
    }
    
	private void _callPrevPuzzle() {
		_setPuzzle(PuzzleManager.prevPuzzle(this,this.puzCode));
	    refreshNewPuzzle(true); 
	}
	
 
    private void _callNextPuzzle() {
    	if (this.inASync) return;
    	
    	long nmId = this.puzzle.getPuzzleSeqInNM();
    	this._fromAD = false;
       	AdManagerInterstitial adm = AdManagerInterstitial.getInstance(this);
        // An interstitial is shown only when the next sequence number is a multiple of 5. Example:
        // leaving puzzle 4 gives (4+1) % 5 == 0, so an ad is shown; leaving puzzle 5 gives 6 % 5
        // == 1, so none is.
        if (adm.isLoaded() && ((nmId + 1) % 5L) == 0L) {
        	this._fromAD = true;
            // The next puzzle is installed before the ad appears, with _fromAD set so that
            // onResume after the ad keeps it.
            __callNextPuzzle();
           	// No ad is shown when the next puzzle was already solved.
           	if (!this.puzzle.isCompleted()) {
                adm.show(new InterstitalCallback() {
    				@Override
    				public void shown(boolean adViewed, boolean adSkipped) {
    					_fromAD = false;
    				}});
            }
        	
        } else {
        	__callNextPuzzle();
        }
    }
 
    private void __callNextPuzzle() {
        // The sequence number is captured before advancing; if it does not change, this was the
        // last puzzle of the set.
        long lastId    = this.puzzle.getPuzzleSeqInNM();

        _setPuzzle(PuzzleManager.nextPuzzle(this,this.puzCode));
        // Read before the refresh so the completion message can name the mate-in count of the set.
        int  numMoves  = this.puzzle.getAnswerMoves();
        
        refreshNewPuzzle(true);
        // An unchanged sequence number ends the set: the activity finishes and the dashboard shows
        // the completion message.
        if (this.puzzle.getPuzzleSeqInNM() == lastId) {
        	finish();
        	DashBoardActivity.setMessage("You have completed the mate in " + 
        	        numMoves  + " set.");
        }
    }

 
    private void _puzzledata() {
    	showAlertMessage("Puzzle Ext Id: " + this.puzzle.getPuzzleId() + 
    			" M:" + this.puzzle.getAnswerMoves() + " Cp:" + this.puzzle.getComplexity());
    }
  
    
    public void doNext (View view) {
    	_callNextPuzzle();
    }
    
    public void doPrior (View view) {
    	_callPrevPuzzle();
    }
    
    public void doReset (View view) {
    	// Takes back the star that a pass earned, keeping the area's star count equal to the
    	// number of puzzles passed.
    	if (this.puzzle.isCompleted() && this.puzzle.isPassed()) {
    		this.area.setStars(this,this.area.getStars() - 1);
    	}
    	// The attempt counter grows by one on each reset, and refreshDisplay shows it plus one as
    	// the current try.
    	this.puzzle.setNumAttempts(this.puzzle.getNumAttempts() + 1);
    	this.puzzle.setCompleted(false);
    	this.puzzle.setPassed(false);
    	// Passing false restarts the board from the puzzle FEN even for a puzzle that had been
    	// solved.
    	refreshNewPuzzle(false);
    }
    
    public void doEMail (View view) {
        // email puzzle
        PuzzleDef pd = PuzzleDef.findById(this,this.puzzle.getId());
        Puzzle p = new Puzzle(pd);
        final com.ha.chess.Game emGame = FenDecoder.gameFromFEN(this.puzzle.getFen());
        // The board briefly shows the starting position so the snapshot in sendEMail captures the
        // puzzle as it was set.
        this.boardView.setGame(new Game(emGame, this));
		this.boardView.clearTempMove();
		PuzzleGameActivity activity = this;
		this.boardView.invalidate();
        
        // The thread only posts back to the UI thread, which delays the snapshot until after this
        // click handler returns; the live game is put back on the board right after the mail
        // intent starts.
        new Thread(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                            activity.sendEMail(emGame,p);
                            activity.boardView.setGame(activity.game);
                    		activity.boardView.clearTempMove();
                    		activity.boardView.invalidate();
                            
            }});
            }
        }).start();
    }

    
	private void sendEMail(com.ha.chess.Game eGame, Puzzle puzzle) {
        String email = "Fen: " + puzzle.getFen();
		// The image is written to external storage, so without mounted media nothing is sent.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "Error:An SD card is required for emailing chess view.", Toast.LENGTH_LONG).show();
			return;
		}
     
		View v = this.findViewById(R.id.an_chess_board);
		// Renders the board view into an ARGB bitmap the size of the view as it is laid out.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp); 
		v.draw(canvas);

		File dir = new File(Environment.getExternalStorageDirectory(), 
				"chessmate_challenge");
		dir.mkdirs();
		// The same file path is used on every call, so each mail overwrites the previous image.
		final File file = new File(Environment.getExternalStorageDirectory(), 
				"chessmate_challenge/ct_an_screen.jpg");
		try {
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			try {
				// JPEG quality 60 keeps the attachment small.
				bmp.compress(Bitmap.CompressFormat.JPEG, 60, bos);
			} catch (OutOfMemoryError err) {
				Toast.makeText(this, "Out of Memory!", Toast.LENGTH_SHORT).show();
			} finally {
				bos.flush();
				bos.close();
				fOut.flush();
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any write failure deletes the file, so the exists check below chooses between
			// sending the mail and showing the error toast.
			file.delete();
		}
		if (file.exists()) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Checkmate Challenge: " + 
					puzzle.getPuzzleSeqInNM() + " Find Mate in: "   +   puzzle.getAnswerMoves());
			intent.putExtra(android.content.Intent.EXTRA_TEXT, email);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Attaches the image through a file URI to the absolute path written above.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
			this.startActivity(intent);
		} else {
			Toast.makeText(this, "Error attaching report to email!", Toast.LENGTH_LONG).show();
		}
	}
 
	/**
	 * Moves match when isSameAs holds and their promotion pieces agree. Only the piece type is
	 * compared, so a queen promotion matches a queen promotion whatever colour either Piece
	 * carries; a move with a promotion never matches one without.
	 */
	private boolean isMoveSame (Move m1, Move m2) {
		if (!m1.isSameAs(m2)) return false;
		
		if (m1.getPromotPiece() != null) {
			if (m2.getPromotPiece() == null) return false; 
			
			return !(m1.getPromotPiece().getPType() != m2.getPromotPiece().getPType());
		} else {
			if (m2.getPromotPiece() != null) return false; 
		}
		return true;
	}
	
	public void doHint(View view) {
		// With no hints left, a video load is started and the user is offered the reward dialog
		// instead of a hint.
		if (availHints < 1) {
			loadRewardedVideoAd();
            doShowVideoForRewardDialog();
			return;
		}
		// Ad-free users never spend hints.
		if (!Util.isAdFree(this)) {
			availHints--;
		}
		// The hint count is raised before the move check, so a request that ends in the
		// wrong-moves prompt is still counted.
		this.puzzle.setNumHint(this.puzzle.getNumHint()+ 1);
	    // The root's children are White's possible first moves. Each played move must match a
	    // child of the current node, which then becomes the current node; any mismatch means the
	    // game has left the solution.
	    SolutionMove move = new SolutionDecoder().parse(this.puzzle.getFen(),this.puzzle.getSolution());
	    List<Move> moves = this.cGame.getMoves();
	    for (Move m:moves) {
	    	boolean match = false;
	    	for (SolutionMove sm:move.getChildren()) {
	    		if (isMoveSame(sm.getMove(), m)) {
	    			match = true;
	    			move = sm;
	    			break;
	    		}
	    	}
	    	if (!match) {
	    		setPrompt(Util.random("I think a prior move was incorrect.",
	    				              "The moves so far were incorrect.",
	    				              "You may want to start over."));
	    		return;
	    	}
	    }	    
	    
	    // After the walk, the current node's children are the solution moves for the side to move
	    // now, and one is picked at random. Example: in a mate in 2 after one White move and
	    // Black's reply, the node is Black's reply and its children are White's possible second
	    // moves.
	    List<SolutionMove> coList = move.getChildren();
	    SolutionMove cm = coList.get(Util.randomInt(coList.size()));
	    this.boardView.setHint(cm.getMove());
	    refreshDisplay();
	    // Stores the raised hint count with the user's puzzle record.
	    PuzzleManager.updateUserPuzzle(this, this.puzzle, cGame);
	}
	 

    private void doShowVideoForRewardDialog() {
    	 // The decline button only closes the dialog, while the image and the next button both
    	 // start the accept path.
    	 rewardDialog = new Dialog(this,R.style.FullHeightDialog);
    	 rewardDialog.setContentView(R.layout.watchad);
    	 rewardDialog.setTitle("Congratulations");
    	 rewardDialog.setCancelable(true);

    	 Button _nogo = (Button)rewardDialog.findViewById(R.id.nogo);
    	 _nogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rewardDialog.cancel();
				rewardDialog=null;
			}});
    	 
    	 
    	 ImageView rewardImage = (ImageView)rewardDialog.findViewById(R.id.reward_image);
    	 rewardImage.setOnClickListener(rewardAdAccepted(this));

    	 Button _next          = (Button)rewardDialog.findViewById(R.id.viewad_next);
    	 _next.setOnClickListener(rewardAdAccepted(this));
         
    	 rewardDialog.show();    
    }
    
	@NonNull
	private View.OnClickListener rewardAdAccepted(final PuzzleGameActivity activity) {
		return new View.OnClickListener() {
             @Override
             public void onClick(View v) {

            	if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    rewardAdStatus=RewardAdStatus.NONE;
            	} else {
            		if (rewardAdStatus == RewardAdStatus.FAILED) {
            		   showAlertMessage(NOVIDEO);
            		} else {
            			loadRewardedVideoAd();
    	                autoShowReward=true;
    	                Util.toast(activity, "Your video will show after it loads.");
            		}
            	}
                rewardDialog.cancel();
                rewardDialog=null;
             }};
	}

    
	/**
	 * Runs on the UI thread because it replaces the board game and sets view text.
	 */
	protected void  refreshNewPuzzle(final boolean fromUserPuzzle) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_refreshNewPuzzle(fromUserPuzzle);
			}});
	}
	
	
	protected void  _refreshNewPuzzle(final boolean fromUserPuzzle) {


		// With fromUserPuzzle false the board always restarts from the puzzle FEN. With true, a
		// solved puzzle keeps the final position _setPuzzle gave cGame.
		boolean fromPuze = (!fromUserPuzzle || !this.puzzle.isCompleted() || !this.puzzle.isPassed());
		
		if (fromPuze) {
		    this.cGame = FenDecoder.gameFromFEN(this.puzzle.getFen());
		}
		// Whether cGame was just rebuilt or kept from _setPuzzle, the UI wrapper is recreated from
		// it.
		this.game = new Game(cGame, this);
		this.boardView.setGame(this.game);
		this.boardView.clearTempMove();
		// Touch is turned back on here, and refreshDisplay below turns it off again for a
		// completed puzzle.
		this.boardView.setAllowTouch(true);
		this.boardView.invalidate();	    
		if (fromUserPuzzle && this.puzzle.isCompleted()) {
			setFieldText(R.id.prompt,"This puzzle has already been solved! ");
		} else {
			clearPrompt();
		}
		refreshDisplay();
	}	  
	
	private void refreshDisplay() {
		// A completed puzzle, passed or failed, takes no further moves until it is reset.
		if (this.puzzle != null && this.puzzle.isCompleted())  this.boardView.setAllowTouch(false);
		// Saves the current game and counters to the user's puzzle record on every refresh.
		PuzzleManager.updateUserPuzzle(this, this.puzzle, this.cGame);
        // Example: a mate-in-3 puzzle numbered 12 with one reset shows " Puzzle:  M3_12
        // Attempts: 2".
        setFieldText(R.id.puzzleInfo," Puzzle:  M" + 
          (this.puzzle.getAnswerMoves()  + "_" +
          this.puzzle.getPuzzleSeqInNM() + "   Attempts: " +
          (this.puzzle.getNumAttempts()  + 1) 
          ));
		setButtons() ;
		setFieldText(R.id.hint, "HINT");

		if (Util.isAdFree(this)) {
			setFieldHidden(R.id.hint, !shouldShowHint());
			setFieldHidden(R.id.hintad, true);
		} else {
			// Without ad-free, the plain hint button shows while hints remain and the ad hint
			// button shows once they run out; both stay hidden when no hint is allowed. Example:
			// availHints 0 with a hint allowed hides hint and shows hintad.
			setFieldHidden(R.id.hint, availHints < 1 ||!shouldShowHint());
			setFieldHidden(R.id.hintad, availHints > 0 ||!shouldShowHint());
		}
	}
	
	public void moveRequested(final com.weldania.chesstime.dto.support.Piece piece, final BoardSquare fromSq,
			final BoardSquare toSq) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (piece == com.weldania.chesstime.dto.support.Piece.BLACK_PAWN
					|| piece == com.weldania.chesstime.dto.support.Piece.WHITE_PAWN) {
				    // Ranks are zero-based, so 0 and 7 are the back ranks where a pawn must be
				    // asked for its promotion piece before the move is processed.
				    if (toSq.rank == 0 || toSq.rank == 7) {
				    	doQuestionPromoPiece(piece,fromSq,toSq);
				    }
				    else {
				    	processMove(piece, fromSq, toSq, null);
				    }
			    }
			    else {
				     processMove(piece, fromSq, toSq, null);
			    }	
			} });
        
	}
	
	
	// queue and confirm move if pref is set
	public void processMove(com.weldania.chesstime.dto.support.Piece piece, BoardSquare fromSq, BoardSquare toSq, 
			com.weldania.chesstime.dto.support.Piece promoPiece) {
		
		// A second request arriving before the first is applied or rejected is ignored.
		if (this.moved) return;
		this.moved = true;
        // The move is drawn as a temporary move first, so with confirmation on the user sees it
        // before it is applied.
        this.boardView.setTempMove(piece, fromSq, toSq, promoPiece);
        boolean bShow = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showTempMovePuzzle", false);
        // With the preference on, the confirm panel replaces the bottom panel and acceptMove or
        // rejectMove finishes the move.
        if (bShow) {
    		findViewById(R.id.promptMove).setVisibility(View.VISIBLE);
    		findViewById(R.id.game_bottom_panel).setVisibility(View.GONE);
        } else {
        	_processMove(piece, fromSq, toSq, promoPiece);
        }	
	}
	
	 // direct move
	private void _processMove(com.weldania.chesstime.dto.support.Piece piece, BoardSquare fromSq, BoardSquare toSq, 
												com.weldania.chesstime.dto.support.Piece promoPiece) {
		
		this.moved = false;
		
		// UI pieces and squares are converted to engine types through their codes and string
		// forms.
		Piece _piece = Piece.fromPieceName(piece.getCode());
		Piece _promoPiece = null;
		if (promoPiece != null) {
			_promoPiece = Piece.fromPieceName(promoPiece.getCode());
		}
		Square fromS = Square.at(fromSq.toString());
		Square toS = Square.at(toSq.toString());
		Move m = new Move(_piece, fromS, toS, _promoPiece);
		_processMove(m);
	}		
		
	private void _processMove(Move move) {
		
		this.moved = false;
		
		// makeMove returns the new game, which replaces cGame.
		this.cGame = BoardController.makeMove(this.cGame, move);

		this.game = new Game(cGame, this);
		this.boardView.setGame(this.game);
		this.boardView.clearTempMove();
		this.boardView.invalidate();
		
		List<Move> movs = cGame.getMoves();
		// The last entry of the move list is the move just applied, and whether it captured
		// chooses the sound.
		Move lastMove = movs.get(cGame.getMoveCount()-1);
	    if (lastMove.getCapPiece()!= null) {
			Util.playCaptureClick(this);
		} else {
			Util.playClick(this);
		}
		clearPrompt();
		// White to move again means Black's reply was just played; otherwise the move was White's.
		if (this.cGame.whosTurn() == Color.WHITE) {
			_handleComputerCompleted();
		} else {
			_handleHumanCompleted();
		}
	}

	private void _handleComputerCompleted() {
		this.isComputerPlaying = false;
		// After Black's reply, reaching twice the answer count in half-moves means White used
		// every move without mating. Example: for mate in 2, a fourth half-move with Black still
		// not mated fails the puzzle.
		if (this.cGame.getMoveCount() == this.puzzle.getAnswerMoves() * 2) {
			this.puzzle.setCompleted(true);
			this.puzzle.setPassed(false);
			refreshDisplay();
			SoundManager.playFailSound(this);
			setPrompt("Sorry, this was incorrect.");
			this.boardView.setAllowTouch(false);	
			PuzzleManager.updateUserPuzzle(this, this.puzzle, this.cGame);
		} else {
			refreshDisplay();
		} 
	}	
	
	/**
	 * Returns the text so callers can pass the same message on to a dialog.
	 */
	private String setPrompt(String prompt) {
		setFieldText(R.id.prompt, prompt);
		this.runAnimation();
		return prompt;
	}
	
	/**
	 * Restores the standard prompt, or clears it once no moves remain.
	 */
	private void clearPrompt() {
		int rcount = _calcRemainMoves();
		if (rcount > 0) {
			setFieldText(R.id.prompt, "White to move and mate in " + rcount);
		}
		else {
			setFieldText(R.id.prompt, "");
		}
 	}

	private int _calcRemainMoves() {
		int mc = this.cGame.getMoveCount();
		// An odd half-move count means White has moved and Black has not; it is rounded up to
		// count that move as a full move. Example: a mate-in-3 puzzle after three half-moves gives
		// 4/2 = 2, so 1 move remains; with no moves it gives 3.
		if ((mc % 2) == 1) {
			mc = mc + 1;
		} 
		return this.puzzle.getAnswerMoves() - (mc/2);
	}
	
	private void _handleHumanCompleted() {
        // Checked with Black to move: no legal moves while in check is mate, and no legal moves
        // without check is stalemate.
        boolean moveIsAvail = (BoardController.getValidMoves(this.cGame).size() > 0);
		boolean inCheck     =  BoardController.isKingInCheck(this.cGame);
		if (!moveIsAvail) {
			this.puzzle.setCompleted(true);
			if (inCheck) {
				this.puzzle.setPassed(true);
				// A pass earns one area star, which doReset takes back if the puzzle is replayed.
				this.area.setStars(this,this.area.getStars() + 1);
				refreshDisplay();
				SoundManager.playWinSound(this);
				String msg = setPrompt(Util.random("You found the correct moves", 
						                           "This is the correct answer", 
						                           "Great job, this is correct!"));
				// Records the pass in the completed-puzzle store for this set and saves it at
				// once.
				CompletedPuzzlesStorage.getStorage(this).setPuzzle(this.puzCode, this.puzzle.getPuzzleId());
				CompletedPuzzlesStorage.getStorage(this).save(this);
				showWinDialog(msg);
				return;
			} else {
				this.puzzle.setPassed(false);
				refreshDisplay();
				SoundManager.playFailSound(this);
				showFailDialog(Util.random("Sorry, that caused a stalemate.",
						                   "This was not correct",
						                   "Sorry, you must put the king in check"));
				return;
			}
		}
		
	    // Same tree walk as in doHint; any played move outside the tree fails the puzzle at once.
	    SolutionMove move = new SolutionDecoder().parse(this.puzzle.getFen(),this.puzzle.getSolution());
	    List<Move> moves  = this.cGame.getMoves();
	    for (Move m:moves) {
	    	boolean match = false;
	    	for (SolutionMove sm:move.getChildren()) {
	    		if (isMoveSame(sm.getMove(), m)) {
	    			match = true;
	    			move = sm;
	    			break;
	    		}
	    	}
	    	if (!match) {
	    		this.boardView.setAllowTouch(false);
	    		this.puzzle.setCompleted(true);
	    		this.puzzle.setPassed(false);
				refreshDisplay();
				SoundManager.playFailSound(this);
				showFailDialog(setPrompt("Sorry, this move is not correct."));
				return;
	    	}
	    }
        // Set before refreshDisplay so that buttons and hints are hidden during the pause before
        // the reply.
        this.isComputerPlaying=true;
		refreshDisplay();
		// A snapshot of the position being answered, compared after the pause so the reply is only
		// played against this exact game.
		final String answered = SerDes.toSer(this.cGame);

		// play the reply from the solution tree after a short pause
		new Thread(new Runnable() {
			public void run() {
				try {
					// A pause of 750 ms before Black replies; an interrupted sleep just ends the
					// pause early.
					Thread.sleep(750);
				}
				catch (InterruptedException e) {}
				runOnUiThread(new Runnable() {
					public void run() {
						// A reset or another puzzle during the pause leaves no move to answer.
						if (!SerDes.toSer(PuzzleGameActivity.this.cGame).equals(answered)) {
							isComputerPlaying = false;
							refreshDisplay();
							return;
						}
		    			SolutionMove move = new SolutionDecoder().parse(PuzzleGameActivity.this.puzzle.getFen(),PuzzleGameActivity.this.puzzle.getSolution());
		    			List<Move> moves = PuzzleGameActivity.this.cGame.getMoves();

		    			// The moves were already checked against the tree, so this walk reaches
		    			// the node of White's last move, whose children are Black's answers.
		    			for (Move m:moves) {
		    				for (SolutionMove sm:move.getChildren()) {
		    					if (isMoveSame(sm.getMove(), m)) {
		    						move = sm;
		    						break;
		    					}
		    				}
		    			}
		    			
		    		    List<SolutionMove> coList = move.getChildren();
		    		    SolutionMove cm = coList.get(Util.randomInt(coList.size()));
		    		    Move to = cm.getMove();
		    		    Move aMove = null;
		    		    // The solution move is swapped for the matching legal move, which carries
		    		    // the engine's own capture, check and en passant data.
		    		    List<Move> bMovs = BoardController.getValidMoves(PuzzleGameActivity.this.cGame);
		    		    for (Move bm:bMovs) {
		    		    	if (bm.isSameAs(to)) {
		    		    		aMove = bm;
		    		    	}
		    		    }
		    		    // A promoting reply is rebuilt with the solution's piece type in the
		    		    // colour of the moving pawn.
		    		    if (aMove.isPromotable()) {
		    		    	Piece p1 = to.getPromotPiece();
		    		    	Piece p2 = Piece.forColorType(aMove.getFromPiece().getColor(), p1.getPType());
		    		    	aMove = new Move(aMove.getFromSq(), aMove.getToSq(), aMove.getFromPiece(), p2, 
		    		    			aMove.getCapPiece(), aMove.isEnPassant(), aMove.isCheck(), aMove.isMate());
		    		    }
		    		    _processMove(aMove);
					}});
		    }
		}).start();
}
	
	
	private void doQuestionPromoPiece(
			final com.weldania.chesstime.dto.support.Piece fromPiece,
			final BoardSquare fromSq,
			final BoardSquare toSq) {

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	final String items[] = { "Queen", "Rook", "Knight", "Bishop" };

        builder.setTitle("Promote Pawn to");
        // Not cancelable, so a pawn move to the back rank cannot be left without a promotion
        // piece.
        builder.setCancelable(false);
        builder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int item) {
                Util.log("You promoted to: " + items[item]);
                
	    		com.weldania.chesstime.dto.support.Piece promoPiece  = null;
	    		// Items 0 to 3 map to queen, rook, knight and bishop in the player's colour, as
	    		// given by the UI game.
	    		com.weldania.chesstime.dto.support.Color myColor = PuzzleGameActivity.this.game.getMyColor();
	    		if (myColor == com.weldania.chesstime.dto.support.Color.BLACK) {
	                switch(item) {
		                case 0:
		                   promoPiece  = com.weldania.chesstime.dto.support.Piece.BLACK_QUEEN;
			               break;
		                case 1:
			               promoPiece  = com.weldania.chesstime.dto.support.Piece.BLACK_ROOK;
				           break;
		                case 2:
			               promoPiece  = com.weldania.chesstime.dto.support.Piece.BLACK_KNIGHT;
				           break;
		                case 3:
			               promoPiece  = com.weldania.chesstime.dto.support.Piece.BLACK_BISHOP;
						   break;
	                }
	    		} else {
	    	        switch(item) {
	                case 0:
	                   promoPiece  = com.weldania.chesstime.dto.support.Piece.WHITE_QUEEN;
	                   break;
	                case 1:
	                   promoPiece  = com.weldania.chesstime.dto.support.Piece.WHITE_ROOK;
		               break;
	                case 2:
	                   promoPiece  = com.weldania.chesstime.dto.support.Piece.WHITE_KNIGHT;
		               break;
	                case 3:
	                   promoPiece  = com.weldania.chesstime.dto.support.Piece.WHITE_BISHOP;
					   break;
	    	        }
	    		}
		    	// The chosen piece goes through processMove, so the confirmation preference still
		    	// applies to promotions.
		    	processMove(fromPiece, fromSq, toSq, promoPiece);
    	    }
    	});
    	builder.show();	
    }
	
	
	public void rejectMove(View view) {
        this.runOnUiThread(new Runnable() {
             @Override
             public void run() {
         		findViewById(R.id.promptMove).setVisibility(View.GONE);
        		findViewById(R.id.game_bottom_panel).setVisibility(View.VISIBLE);
        		// Clearing moved lets the board accept the next move request.
        		PuzzleGameActivity.this.moved = false;
        		PuzzleGameActivity.this.boardView.clearTempMove();
             }
        });

	}
	
	public void acceptMove(View view) {
		try {
	        this.runOnUiThread(new Runnable() {
	             @Override
	             public void run() {
	         		findViewById(R.id.promptMove).setVisibility(View.GONE);
	        		findViewById(R.id.game_bottom_panel).setVisibility(View.VISIBLE);
	        		// If the piece shown on the target square differs from the piece that moved,
	        		// the move is a promotion and the shown piece is the promotion piece.
	        		com.weldania.chesstime.dto.support.Piece shownPiece = PuzzleGameActivity.this.boardView.getTempMove().getPiece();
	        		com.weldania.chesstime.dto.support.Piece promoPiece = null;
	        		if (shownPiece != PuzzleGameActivity.this.boardView.getTempMovePiece()) {
		        		promoPiece = shownPiece;
	        		}
	        		_processMove(PuzzleGameActivity.this.boardView.getTempMovePiece(), 
	        					 PuzzleGameActivity.this.boardView.getFromTempMove(),
	        					 PuzzleGameActivity.this.boardView.getTempMove().getSquare(), promoPiece);
	             }
	        });
		}
		catch (Exception e) {}
	}
	
    
	private void updateRating(int prating) {
    	PuzzleManager.updateRating(this, this.puzzle.getId(), prating);
	}
	
	private void showRatingAlert() {
        this.rankDialog=new Dialog(this,R.style.FullHeightDialog);
        this.rankDialog.setContentView(R.layout.puzzle_rate_dialog);
        this.rankDialog.setCancelable(false);
        final RatingBar rb= (RatingBar) this.rankDialog.findViewById(R.id.dialog_ratingbar);
        // An existing rating of at least 1 is preset on the bar; otherwise the bar keeps its
        // layout default.
        int ratePuz = PuzzleManager.getRating(this, this.puzzle.getId());
        if (ratePuz > 0) {
        	rb.setRating(ratePuz);
        }
        final PuzzleGameActivity activity = this;
        Button updateButton = (Button) this.rankDialog.findViewById(R.id.rank_dialog_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   activity.rankDialog.dismiss();    
                   // The float rating is cast to int, which drops any half star; for example, 3.5
                   // is saved as 3.
                   activity.updateRating((int) rb.getRating());       
            }});
        
        this.rankDialog.show();    
	}
	
	private void showFailDialog(String msg) {
        this.loseDialog=new Dialog(this,R.style.FullHeightDialog);
        this.loseDialog.setContentView(R.layout.losedialog);
        this.loseDialog.setCancelable(true);
        TextView b = (TextView)this.loseDialog.findViewById(R.id.loss_message);
        b.setText(""+ msg);
        Button nextButton = (Button)this.loseDialog.findViewById(R.id.win_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button resets the puzzle, which raises the attempt count and restarts
				// the board from the FEN.
				doReset(null);
				loseDialog.cancel();
				loseDialog=null;
			}});
        this.loseDialog.show();    
	}
	
	private void showWinDialog(String msg) {
        winDialog=new Dialog(this,R.style.FullHeightDialog);
        winDialog.setContentView(R.layout.windialog);
        winDialog.setTitle("Congratulations");
        winDialog.setCancelable(true);
        TextView b = (TextView)winDialog.findViewById(R.id.win_message);
        b.setText(""+ msg);
        Button nextButton = (Button)winDialog.findViewById(R.id.win_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next button advances through doNext, which may show an interstitial first.
				doNext(null);
				winDialog.cancel();
				winDialog=null;
			}});
        winDialog.show();    
	}

	
	
	private void showGotoAlert() {
        gotoDialog=new Dialog(this,R.style.FullHeightDialog);
        gotoDialog.setContentView(R.layout.puzzle_goto_dialog);
        gotoDialog.setCancelable(true);
        final EditText puzzleNumberField= (EditText) gotoDialog.findViewById(R.id.puzzleNumber);
        // Starts at the current puzzle's number in the set.
        puzzleNumberField.setText(""+this.puzzle.getPuzzleSeqInNM());
        Button b = (Button)gotoDialog.findViewById(R.id.decrease);
        b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field stays empty.
				if (puzzleNumberField.getText().length() == 0) return;
				int p = Integer.parseInt(puzzleNumberField.getText().toString());
				p = p -1;
				// Decreasing stops at 1, while increasing has no upper bound here; the range is
				// left to PuzzleManager.gotoPuzzle.
				if (p < 1) p = 1;
				puzzleNumberField.setText("" + p);
			}});
        
        b = (Button)gotoDialog.findViewById(R.id.increase);
        b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (puzzleNumberField.getText().length() == 0) return;
				int p = Integer.parseInt(puzzleNumberField.getText().toString());
				p = p + 1;
				puzzleNumberField.setText("" + p);
			}});
                
        final PuzzleGameActivity activity = this;
        Button updateButton = (Button) gotoDialog.findViewById(R.id.rank_dialog_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// An empty field leaves the dialog open.
            	if (puzzleNumberField.getText().length() == 0) return;
                   activity.gotoDialog.dismiss();    
                   activity.gotoPuzzle(Integer.parseInt(puzzleNumberField.getText().toString()));       
            }});
        
        gotoDialog.show();    
	}
	
	private void gotoPuzzle(int idx) {
        // Unlike prior and next, the puzzle is taken directly without _setPuzzle, and
        // refreshNewPuzzle(false) restarts the board from its FEN.
        this.puzzle = PuzzleManager.gotoPuzzle(this, idx, this.puzCode);
	    refreshNewPuzzle(false); 
	}
	
	public void gotoPuzzle(View view) {	
	    showGotoAlert();
	}
	

	public void ratePuzzle(View view) {	
	    showRatingAlert();
	}
	


    /**
     * Called when an ad is shown.
     */
    @Override
    public void onRewardedVideoAdOpened() {
    	rewardAdStatus=RewardAdStatus.NONE;

        Log.d("onRewardedVideoAdOpened");
    }

    /**
     * Called when the video starts.
     */
    @Override
    public void onRewardedVideoStarted() {
    	rewardAdStatus=RewardAdStatus.NONE;

        Log.d("onRewardedVideoStarted");
        rewardMessage="";
    }

    /**
     * Called when an ad is loaded.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
    	// A load that the user was waiting for through autoShowReward is shown as soon as it
    	// arrives.
    	rewardAdStatus=RewardAdStatus.NONE;

        Log.d("onRewardedVideoAdLoaded");
        if (autoShowReward) {
        	autoShowReward=false;
		    mRewardedVideoAd.show();
        }
    }

    /**
     * Called when an ad is closed.
     */
    @Override
    public void onRewardedVideoAdClosed() {
    	rewardAdStatus=RewardAdStatus.NONE;
        Log.d("onRewardedVideoAdClosed");
		// The reward message from onRewarded is shown once the ad has closed and then emptied, so
		// it appears only once.
		if (this.rewardMessage != null && this.rewardMessage.length() > 0) {
			Util.toast(this,this.rewardMessage);
			this.rewardMessage="";
		}
    }

    /**
     * Called when an ad fails to load.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    	// FAILED makes the next accept click show NOVIDEO instead of loading again.
    	rewardAdStatus=RewardAdStatus.FAILED;
        Log.d("onRewardedVideoAdFailedToLoad");
        if (this.autoShowReward) {
        	autoShowReward=false;
            showAlertMessage(NOVIDEO);
        	// The user waiting for this load has just been told, so the status goes back to NONE
        	// and a later accept tries loading again.
        	rewardAdStatus=RewardAdStatus.NONE;
        }
    }

    /**
     * Called when the ad makes the user leave the application.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
   	rewardAdStatus=RewardAdStatus.NONE;
        Log.d("onRewardedVideoAdLeftApplication");
        autoShowReward=false;
    }

    /**
     * Called when the user is rewarded; the reward amount becomes the available hint count.
     * 
     * @param rewardItem The reward item that includes the type and amount of the reward.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
    	rewardAdStatus=RewardAdStatus.NONE;
    	
        Log.d("onRewarded");

		// The reward replaces any remaining count instead of adding to it; for example, 1 hint
		// left and a reward of 3 leaves 3.
		availHints = rewardItem.getAmount();
        rewardMessage     = "You have been rewarded " + availHints + " hint tokens.";
        autoShowReward    =false;
    }

    /**
     * Called when the video has completed.
     */
	@Override
	public void onRewardedVideoCompleted() {
  	rewardAdStatus=RewardAdStatus.NONE;

		Log.d("onRewardedVideoCompleted");
	}
	
	private void loadRewardedVideoAd() {
		
		// For EU users whose consent is still unknown, no ad is requested.
		if (ConstentManager.getInstance().isEU() && ConstentManager.getInstance().getConsentStatus() == ConsentStatus.UNKNOWN) {
			Util.toast(this, "Unable to show an Ad at this time.");
			return;
		}

		final Bundle extras = new Bundle();
		// Non-personalized consent is passed through the AdMob adapter extras as the npa flag.
		if (ConstentManager.getInstance().getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
			extras.putString("npa", "1");
		}
	      
        // A loaded or loading video makes this a no-op, so repeated hint presses start at most one
        // request.
        if (mRewardedVideoAd.isLoaded()) {
        	return;
        }

        
        if (rewardAdStatus==RewardAdStatus.PENDING) {
        	return; 
        }
        
        AdRequest request = new AdRequest.Builder()
             .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
             .addNetworkExtrasBundle(AdMobAdapter.class, extras)
             .build();

        // Marked PENDING before the request so that the load callbacks, which all reset the
        // status, end the pending state.
        rewardAdStatus=RewardAdStatus.PENDING;
        mRewardedVideoAd.loadAd(REWARD_UNIT_ID,request);
	}

    private void runAnimation(){
        Animation a = AnimationUtils.loadAnimation(this, 
        		R.anim.scale);
        // The prompt's running animation is cleared and a fresh one started, so each new prompt
        // replays the scale effect.
        a.reset();
        TextView tv = (TextView)findViewById(R.id.prompt);
        tv.clearAnimation();
        tv.startAnimation(a);
    }

	@Override
	public boolean supportScreenWake() {
		return true;
	}

	@Override
	public boolean supportAdOnSizePanel() {
		return true;
	}
 
}
