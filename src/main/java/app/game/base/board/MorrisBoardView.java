/*
 * Renders a morris-style board on a surface view and turns touches into moves. setRules fills a
 * table of point positions for the chosen layout. onMeasure or surfaceChanged then size the board
 * from the view, and prepareOfflineDraws bakes the wallpaper, lines and point dots into one bitmap
 * sized to that board. drawPositionToCanvas paints that bitmap, the reserve stacks, the pieces and
 * the move hints. onTouch fills the current move's from, to and taken cells step by step against
 * the legal move list and posts applyMove to the handler; drawMove animates the result and marks
 * captures, using the current move's hide and show cells so redraws do not show the moving piece
 * twice.
 */
package app.game.base.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import app.game.GameManager;
import game.prefs.Preferences;
import app.game.activity.BaseActivity;
import app.game.activity.GameActivity;
import app.game.engine.GameSession;
import app.game.engine.GameState;
import app.game.engine.GameTree;
import app.game.engine.Move;
import bitmaps.BitmapUtils;
import app.Point2D;
import app.board.BoardLayout;
import app.board.GameVariant;
import app.board.MorrisAppHelper;
import app.board.MorrisBoard;
import app.board.MorrisMove;
import app.board.MorrisSettings;
import app.board.NotationResetMove;
import app.ThreadUtil;
import app.sound.SoundManager;
import dorvebex.games.turnBasedGames.nineMenSMorris.R;

public class MorrisBoardView extends app.game.engine.BoardView{
	
	public static final int		kNSoundID		= 2;
	public static final int		kSoundGoDown	= 0;
	public static final int		kSoundHit		= 1;

	public SoundManager		m_SoundManager;
	/**
	 * Grid units per board edge: the board square is split into 16 units of m_nCaseSize pixels,
	 * and setRules places every point between units 2 and 14, leaving a two-unit margin around the
	 * outermost points.
	 */
	public final int 			m_nNumCaseForEdge 	= 16;
	/**
	 * Grid position of each point, indexed by the same case number used for board.getBoard(),
	 * moves and getBoardCase; its length is the layout's point count (9, 16, 17 or 24).
	 */
	public Point2D[] 		m_vCaseCoords;
	public Bitmap				m_oWallpaper;
	public Bitmap[]			m_vManBmp = new Bitmap[2];
	public Bitmap				m_SelectedBitmap;
	public Bitmap				m_BoardBitmap;
	public int 				m_nSelectedCol = -1;
	public int 				m_nCaseSize;
	public GameVariant			m_eRules;
	/**
	 * True from the moment a touch posts applyMove until that posted runnable has run; onTouch
	 * does nothing while it is set, so one gesture cannot apply a move twice.
	 */
	public boolean				m_bApplyingMove = false;
	public boolean 			m_bOneLessPiece = false;
	/**
	 * Created without a looper argument, so it posts to the thread that constructed the view;
	 * onTouch uses it to run applyMove and the capture slide after the touch callback returns.
	 */
	public Handler				m_handler		= new Handler();
	
	/**
	 * Sound effects keyed by raw resource id; the constructors pass all values to
	 * initSoundManager, and drawMovement plays SLIDE.
	 */
	public enum SoundId implements SoundEffect {
		SLIDE(R.raw.slide);
		SoundId(int resID){
			m_nResID = resID;
		}
		@Override
		public int getResID() {return m_nResID;}
		public int m_nResID;
	}
	
	/////////////////////////////////
	//	Constructors
	/////////////////////////////////
	public MorrisBoardView( Context context) {
		// The context must implement GameManager. m_eRules and m_vCaseCoords stay null until setRules
		// is called, and drawing and hit tests index them.
		super( context,
			   (GameManager)context,
			   null,
			   null );
		m_SoundManager = new SoundManager();
		initSoundManager(context, SoundId.values());
		initAfterConstructor(null);
	}
	
	public MorrisBoardView(GameVariant eRules, Context context, GameManager mainActivity, GameSession gameSession, GameState gameState, Bundle savedInstanceState ) {
		super( context,
			   mainActivity,
			   gameSession,
			   gameState );
		m_SoundManager = new SoundManager();
		// setRules runs before initAfterConstructor, so the layout and point table are already set
		// during base initialisation.
		setRules(eRules);
		initSoundManager(context, SoundId.values());
		initAfterConstructor(savedInstanceState);
	}

	
	@Override
	public void	setBoardSizeFromViewSize(){

		// Worked example for a 720x1280 portrait view: view size 720, edge max(6, 11)=11, board
		// 709, case size 709/16=44, board rounded down to 44*16=704, so the board rect spans
		// 8..712 on both axes of a 720x720 area.
		int nViewSize = Math.min( m_nViewWidth, m_nViewHeight  );
		int nBoardSize = nViewSize;
		int nBoardEdgeSize = Math.max( 6, nBoardSize / 64 );
		nBoardSize -= nBoardEdgeSize;

		m_nCaseSize = nBoardSize/m_nNumCaseForEdge ;
		// Rounding to a whole number of cases puts every point on an exact multiple of the case
		// size from the board origin.
		nBoardSize = m_nCaseSize * m_nNumCaseForEdge;

		// Landscape widens the area by two case sizes, capped at the view width: at 1280x720 with
		// case size 44 the area is min(1280, 808)=808 wide and the board starts at
		// (808-704)>>1=52.
		if( m_nViewWidth > m_nViewHeight )
			m_ExtBoardRect.set( 0, 0, Math.min(m_nViewWidth, nViewSize+m_nCaseSize*2), nViewSize );
		else
			m_ExtBoardRect.set( 0, 0, nViewSize, nViewSize );


		m_BoardRect.left	= ( m_ExtBoardRect.width() - nBoardSize)   >> 1;
		m_BoardRect.top		= ( m_ExtBoardRect.height() - nBoardSize ) >> 1;
		m_BoardRect.right	= m_BoardRect.left + nBoardSize;
		m_BoardRect.bottom	= m_BoardRect.top  + nBoardSize;

		// The view size shrinks to the board area; onMeasure reports these values through
		// setMeasuredDimension.
		m_nViewWidth		= m_ExtBoardRect.width();
		m_nViewHeight		= m_ExtBoardRect.height();
		
		m_bToDraw 			= true;

	}

	

	/**
	 * Pixel position of a point: the board rect origin plus grid units times case size; setRules
	 * must have filled m_vCaseCoords first.
	 */
	private int getPointX( int nCase ){
		return m_BoardRect.left + m_vCaseCoords[nCase].x * m_nCaseSize;
	}
	private int getPointY( int nCase ){
		return m_BoardRect.top  + m_vCaseCoords[nCase].y * m_nCaseSize;
	}

	/**
	 * Three men's layout. With points numbered row by row (index = row*3 + column), the loop draws
	 * row x from x*3 to x*3+2 and column x from x to x+6, then the two diagonals 0-8 and 2-6.
	 */
	private void prepareSquare1( Canvas canvas, Paint paint ){

        //trace rectangle 1
		for( byte x = 0, y = 0; x < 3 ; x++ ){
			canvas.drawLine(getPointX(y = (byte) (x*3)), getPointY(y)
							,getPointX( y+2),getPointY(y+2)
							,paint        	);
			canvas.drawLine(getPointX(y = x	), getPointY(y)
							,getPointX(y+6	), getPointY(y+6)
							,paint          );
		}
		//trace crossed

		canvas.drawLine(getPointX(0), getPointY(0)
						,getPointX(8), getPointY(8)
						,paint        	);
		canvas.drawLine(getPointX(2), getPointY(2)
						,getPointX(6), getPointY(6)
						,paint        	);


	}

	/**
	 * Two-square layout: outer ring 0-7 and inner ring 8-15 run clockwise from the top-left
	 * corner, so even indices are corners. For each corner x the loop draws outer side x to
	 * (x+2)%8, the matching inner side shifted by 8, and the spoke joining midpoints x+1 and x+9;
	 * side 6 to 0 wraps through the modulo.
	 */
	private void prepareSquare2( Canvas canvas, Paint paint ){

        //trace rectangle 2
		for( byte x = 0, y = 0; x < 8 ; x += 2 ){
			canvas.drawLine(getPointX(y = x), getPointY(y)
							,getPointX((y = (byte)((y+2)%8))),getPointY(y)
							,paint        	);
			canvas.drawLine(getPointX(x+8), getPointY(x+8)
							,getPointX( y = (byte) (y+8)),getPointY(y)
							,paint        	);
			canvas.drawLine(getPointX(y = (byte) (x+1)), getPointY(y)
							,getPointX( y = (byte) (x+9)),getPointY(y)
							,paint        	);
		}

	}

	/**
	 * Adds the two lines through the centre of the crossed layout: inner midpoints 9-13 (top to
	 * bottom) and 11-15 (right to left), both crossing point 16 at (8,8).
	 */
	private void prepareCrossToSquare2( Canvas canvas, Paint paint ){

		canvas.drawLine(getPointX(9), getPointY(9)
						,getPointX(13), getPointY(13)
						,paint        	);
		canvas.drawLine(getPointX(11), getPointY(11)
						,getPointX(15), getPointY(15)
						,paint        	);
		

	}

	
	/**
	 * Three-square layout: points come in eight triples clockwise from the top-left corner, each
	 * ordered outer to inner square. For side x, each point of corner triple x*6 is joined to the
	 * next corner triple, (i+6)%24, drawing that side of all three squares; y+3 to y+5 is the
	 * spoke through the midpoint triple. At x=0 that gives 0-6, 1-7, 2-8 and 3-5; at x=3, 18-0
	 * wraps.
	 */
	private void prepareSquare3( Canvas canvas, Paint paint ){

        //trace rectangle 3
		for( byte x = 0, y = 0; x < 4; x++ ){
			for( int i = y = (byte)(x*6); i < y+3 ; i++ ){
				canvas.drawLine(getPointX(i), getPointY(i)
								,getPointX((i+6)%24),getPointY((i+6)%24)
								,paint        	);
			}
			canvas.drawLine(getPointX(y+3), getPointY(y+3)
							,getPointX(y+5),getPointY(y+5)
							,paint        	);
			
		}

	}

	/**
	 * Diagonal variant: joins each corner triple's outer point to its inner one (0-2, 6-8, 12-14,
	 * 18-20), passing through the middle square's corner.
	 */
	private void prepareDiagToSquare3( Canvas canvas, Paint paint ){

        //trace diagonals of rectangle 3
		for( byte x = 0, y = 0; x < 4; x++ ){
			canvas.drawLine(getPointX(y = (byte)(x*6)), getPointY(y)
							,getPointX(y+2),getPointY(y+2)
							,paint        	);
		}

	}

	/**
	 * Fills an oval in nColor bounded by rect, creating a new drawable on each call.
	 */
	public void drawMan( int nColor, Canvas canvas, Rect rect ){
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.setBounds(rect);
		drawable.getPaint().setColor(nColor);
		drawable.draw(canvas);
	}

	/**
	 * Draws hints for the next step of the move being built, reading the stage from the current
	 * move and the first legal move: sources still to pick, a destination still to pick, or a
	 * capture still to pick. Placement moves have from -1, which equals an empty current from, so
	 * they go straight to the destination stage.
	 */
	private void	drawAvailableMoves(Canvas canvas){
		if( !isShowAvailableMoves() )
			return;

		if( getMoveList() != null && getMoveList().size()>0 ){
			MorrisMove moveCurr = getCurrentMove();
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			MorrisMove move;
			move = (MorrisMove)getMoveList().get(0);

			if (move.isValid()) {
				// Movement phase with nothing picked: a green dot on every source, with radius
				// caseSize/8 (5 px at size 44) and never below 1.
				if ( moveCurr.getFrom() == -1 && move.getFrom() != -1 ){
					for( Move elem: getMoveList() ){
						move = (MorrisMove)elem;
						canvas.drawCircle(getPointX(move.getFrom())
								, getPointY(move.getFrom())
								, Math.max(1, m_nCaseSize/8)
								, paint);
					}
				}
				else if ( moveCurr.getTo() == -1  && move.getTo() != -1 ) {
					// A piece has been picked, or this is a placement: mark the source, then for
					// each legal move from it draw the path and a dot on the destination;
					// placements get only the dots.
					if ( moveCurr.getFrom() >= 0 ) {
						canvas.drawCircle(getPointX(moveCurr.getFrom())
								, getPointY(moveCurr.getFrom())
								, Math.max(1, m_nCaseSize/8)
								, paint);
					}
					for( Move elem: getMoveList() ){
						move = (MorrisMove)elem;
						if( moveCurr.getFrom() == move.getFrom() ){
							if( move.getFrom()>=0 )
								canvas.drawLine(getPointX(move.getFrom())
										, getPointY(move.getFrom())
										, getPointX(move.getTo())
										, getPointY(move.getTo())
										, paint);
							canvas.drawCircle(getPointX(move.getTo())
									,getPointY(move.getTo())
									,Math.max(1, m_nCaseSize/8)
									,paint);
						}
					}
				}
				//level 3: from, to, then taken
				else if( moveCurr.getTaken() == -1 ){
					// Both cells chosen: every legal move with the same from and to that captures
					// gets a faint cyan halo of one case radius plus a green dot on the capturable
					// piece. The paint goes back to green after each halo so the dot stays opaque.
					boolean bFound = false;
					for( Move elem: getMoveList() ){
						move = (MorrisMove) elem;
						if ( (moveCurr.getFrom() == move.getFrom() &&
								 moveCurr.getTo() == move.getTo()) &&
								move.getTaken() >= 0 ){
							paint.setARGB( 80, 0, 255, 255);
							canvas.drawCircle(getPointX(move.getTaken())
									,getPointY(move.getTaken())
									,Math.max(1, (float)m_nCaseSize)
									,paint);
							paint.setColor(Color.GREEN);
							canvas.drawCircle(getPointX(move.getTaken())
									,getPointY(move.getTaken())
									,Math.max(1, m_nCaseSize/8)
									,paint);
							bFound = true;
						}
					}
					// With at least one capture available, the chosen destination gets a
					// translucent dot, a path line when the piece came from the board, and a halo.
					if( bFound ){
						paint.setARGB( 68, 85, 221, 255);
						if( moveCurr.getFrom() >= 0 ){
							canvas.drawCircle(getPointX(moveCurr.getTo())
									,getPointY(moveCurr.getTo())
									,Math.max(1, m_nCaseSize/8)
									,paint);
							canvas.drawLine(getPointX(moveCurr.getFrom())
									,getPointY(moveCurr.getFrom())
									, getPointX(moveCurr.getTo())
									, getPointY(moveCurr.getTo())
									, paint);
						}
						canvas.drawCircle(getPointX(moveCurr.getTo())
								,getPointY(moveCurr.getTo())
								,Math.max(1, (float)m_nCaseSize)
								,paint);
					}
				}
			}
		}
	}


	@Override
	public void drawPositionToCanvas(Canvas canvas, GameState gameState ) {

		int nManWidth;
		int nManHeight;
		
		// When no wallpaper bitmap has been built, the background is a solid colour.
		if( m_oWallpaper != null )
			canvas.drawBitmap(m_oWallpaper, 0, 0, null);
		else
			canvas.drawColor(0xffaaaa66);

		byte nReservePieces;
		MorrisBoard board = (MorrisBoard) gameState;

		Bitmap[] bitmapTab = m_vManBmp;	

		//pieces not yet placed on the board
		if( (board.getNExtPieces()[0] + board.getNExtPieces()[1]) > 0 ) {
			Bitmap manOctogone = null;
			bitmapTab = new Bitmap[2];
			bitmapTab[0]= m_vManBmp[0];
			bitmapTab[1]= m_vManBmp[1];
			int nPlayer = 0;
			for( nPlayer = 0; nPlayer < 2; nPlayer++ ){

				nReservePieces  = board.getNExtPieces()[nPlayer];
				// A hide cell of -1 means drawMovement is animating a placement, since it stores
				// the move's from, which is -1 for a reserve piece; the mover's stack shows one
				// piece fewer while that piece is in flight.
				if( getCurrentMove().getHidePiece()== -1 && gameStatus().getPlayerToMove() == nPlayer )
					nReservePieces--;
				manOctogone = bitmapTab[nPlayer];
				for (int i = 0; i < nReservePieces; i++){
					nManWidth = manOctogone.getWidth();
					nManHeight = manOctogone.getHeight();
					canvas.drawBitmap( bitmapTab[nPlayer]
									   ,(nPlayer == 0 ?
											   m_BoardRect.left : m_BoardRect.right) - nManWidth/2
											   ,m_BoardRect.top + (nManHeight * i) / 2
											   ,null
									   );
				}

			}
		}

		// Board cells hold the owner's bitmap index and are negative when empty. A piece is drawn
		// unless it is the hidden source of an animated move; the show cell, the animated move's
		// destination, gets the mover's piece before the board itself holds it.
		for ( int i = 0; i < m_vCaseCoords.length; i++ ){

			//le man should not be hidden || the man should be showed
			if( (board.getBoard()[i]>=0 && getCurrentMove().getHidePiece()!=i ) || getCurrentMove().getShowPiece()==i ){
				Bitmap man = bitmapTab[(getCurrentMove().getShowPiece()!=i ? board.getBoard()[i] : gameStatus().getPlayerToMove())];
				nManWidth = man.getWidth();
				nManHeight = man.getHeight();
				canvas.drawBitmap(man, getPointX(i) - (nManWidth / 2), getPointY(i) - (nManHeight / 2), null);
			}
		}
		


		// Hints are drawn last so they sit above the pieces.
		drawAvailableMoves(canvas);
		
	}

	/**
	 * Slides the moving piece from its source to its destination over a snapshot of the position
	 * without that piece, drawing straight to the surface in a busy loop on the calling thread;
	 * any exception is logged and ends the animation.
	 */
	private void drawMovement( GameState gameState) {

		MorrisMove move = (MorrisMove)getCurrentMove().clone();
		if( move == null || !move.isValid() )
			return;
		Point2D pFrom = null;
		Point2D pTo;
		Bitmap manbmp = null;

		Bitmap boardbitmap = null;
		Canvas canvasTmp;

		try{
			
			boardbitmap = Bitmap.createBitmap( m_nViewWidth, m_nViewHeight, Bitmap.Config.RGB_565 );
			canvasTmp = new Canvas( boardbitmap );

	
	        // The snapshot is the given position with the source cell emptied, or with one reserve
	        // piece removed for a placement, so the piece is not shown twice.
	        MorrisBoard backgroundBoard = new MorrisBoard( (MorrisBoard)gameState );
	        if( move.m_nFrom >=0 )
	            backgroundBoard.m_vnBoard[move.m_nFrom] = -1;
	        else
	        	backgroundBoard.reduceNExtPieces( backgroundBoard.getPlayerToMove() );
	        copyGUIPosition2Canvas( canvasTmp, backgroundBoard );
	
	        // The board width is a whole multiple of 16 cases, so this equals m_nCaseSize; the
	        // points below are pixels relative to the board rect.
	        int lStep = m_BoardRect.width()/m_nNumCaseForEdge ;
	
			byte bNumTurn = gameStatus().getPlayerToMove();
			manbmp = m_vManBmp[bNumTurn == 0 ? 0 : 1];
			
			long lTracerStart = SystemClock.elapsedRealtime();
			if( move.getFrom()!= -1 ){
				pFrom = m_vCaseCoords[move.getFrom()].clone();
				pFrom.multiply(lStep);
			}
			else
				// The top of the mover's reserve stack, relative to the board rect like the points.
				pFrom = new Point2D( ( bNumTurn == 0 ? 0 : m_BoardRect.width())
									 ,manbmp.getWidth()/2);
	
			pTo = m_vCaseCoords[move.getTo()].clone();
			pTo.multiply(lStep);
	
			// Set after the snapshot so later redraws hide the source and show the piece at its
			// destination, until drawMove resets both to -2.
			getCurrentMove().setHidePiece( move.getFrom() );
			getCurrentMove().setShowPiece( move.getTo() );
	
			// Duration grows with the square root of the distance in cases, and the cast truncates
			// before the multiply. A slide along an outer side of the three-square board at case
			// size 44 is 528 px, or 12 cases: sqrt 3.46, cast to 3, so 360 ms. A slide shorter
			// than one case gives 0 ms, and no frame is drawn.
			long lDuration = (long) Math.sqrt( pFrom.getDist(pTo) / m_nCaseSize ) * 120l;
			
			playSound(SoundId.SLIDE);
			// Each frame re-reads the clock, so the frame count depends on device speed; the
			// fraction runs from 0 toward 1, and the last frame drawn has a fraction below 1.
			for( long lCurrent = lTracerStart; 	lCurrent < (lTracerStart+lDuration); lCurrent = SystemClock.elapsedRealtime() ){
	
	            float lfProv = (float)(lCurrent-lTracerStart)/(float)(lDuration);
	            int iYprov = (int)( (1 - lfProv) * pFrom.y + lfProv * pTo.y) - manbmp.getHeight() / 2;
	            int iXprov = (int)( (1 - lfProv) * pFrom.x + lfProv * pTo.x) - manbmp.getWidth()  / 2;
	
				Canvas canvas = null;
				try {
					// lockCanvas can return null when the surface is not ready; that frame is
					// skipped, and the finally block posts only a canvas that was actually locked.
					canvas = m_oSurfaceHolder.lockCanvas();
					if (canvas != null) {

						canvas.drawBitmap( boardbitmap
								, 0, 0, null);

						canvas.drawBitmap( manbmp
										   ,iXprov + m_BoardRect.left
										   ,iYprov + m_BoardRect.top, null
										 );

					}
				} finally {
					if (canvas != null) {
						m_oSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
		catch (Exception e){
			Log.e("drawMovement", e.getMessage()!=null ? e.getMessage() : "unknown exception" );
		}

	}
	
    /**
     * Finishes a move on screen: it animates the move, then for a capture shows the piece at its
     * destination with a cross over the taken cell for half a second. A human capture skips the
     * slide because onTouch already posted drawMovement when the destination was chosen. Any
     * Throwable, such as running out of memory for the snapshot bitmap, is swallowed after a gc
     * request.
     */
    @Override
    public void drawMove(GameState gameState ) {

        try{
            try{
                MorrisMove move = getCurrentMove();
                if( move == null || !move.isValid() )
                    return;
                Point2D pTaken 	= move.getTaken()!=-1 ? m_vCaseCoords[move.getTaken()] : null;

                if( !isHumanTurn() || pTaken == null )
                    drawMovement( gameState );

                //si case de prise en main et c'est l'autre, dessiner
                if( pTaken != null ){
                    // The moving piece is drawn in the colour of the player to move.
                    Bitmap manOctogone = m_vManBmp[ gameStatus().getPlayerToMove() ];

                    Bitmap boardbitmap 	= Bitmap.createBitmap( m_nViewWidth, m_nViewHeight, Bitmap.Config.RGB_565 );
                    Canvas canvasTmp 	= new Canvas( boardbitmap );

                    // Same snapshot as in drawMovement: the position minus the moving piece, which
                    // is then drawn at its destination.
                    MorrisBoard backgroundBoard = new MorrisBoard( (MorrisBoard)gameState );
                    if( move.m_nFrom >=0 )
                        backgroundBoard.m_vnBoard[move.m_nFrom] = -1;
                    else
                    	backgroundBoard.reduceNExtPieces( backgroundBoard.getPlayerToMove() );
                    copyGUIPosition2Canvas( canvasTmp, backgroundBoard );

                    byte nMancase = move.getTo();

                    byte nTaken = move.getTaken();

                    Canvas canvas = null;

                    try {
                        canvas = m_oSurfaceHolder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawBitmap(boardbitmap, 0, 0, null);

                            canvas.drawBitmap( manOctogone
                                            ,getPointX(nMancase)-(manOctogone.getWidth() / 2)
                                            ,getPointY(nMancase)-(manOctogone.getHeight() / 2)
                                            ,null
                                            );

                            Paint paint = new Paint();
                            paint.setColor(0xffff2277);
                            // The cross has a half-width of one case size and a stroke of a
                            // quarter of that, at least 2 px: 88 px across and 11 px thick at case
                            // size 44.
                            int nTransX = m_nCaseSize;
                            
                            paint.setStrokeWidth( nTransX/4 > 2 ? nTransX/4 : 2 );
                            nTransX = m_nCaseSize;
                            canvas.drawLine( getPointX(nTaken) - nTransX
                            				 ,getPointY(nTaken) - nTransX
                            				 ,getPointX(nTaken) + nTransX
                                             ,getPointY(nTaken) + nTransX
                                             ,paint );
                            canvas.drawLine( getPointX(nTaken) + nTransX
                            				 ,getPointY(nTaken) - nTransX
                            				 ,getPointX(nTaken) - nTransX
            								 ,getPointY(nTaken) + nTransX
                            				 ,paint );

                        }
                    } finally {
                        if (canvas != null) {
                            m_oSurfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                    // Sleeping on this thread keeps the cross on screen for 500 ms before the
                    // caller continues.
                    vibrate(80);
                    ThreadUtil.trySleep( 500L);
                }
                else
                        vibrate(50);

            }
            catch( Throwable e ){
                System.gc();
            }
        }
        finally{
            // Both cells are cleared on every exit path, so normal redraws show the board exactly
            // as stored.
            getCurrentMove().setHidePiece(-2);
            getCurrentMove().setShowPiece(-2);
        }
    }

    
	
	/**
	 * Rebuilds the piece bitmaps and the wallpaper with the board drawn into it. It depends on
	 * m_nCaseSize, m_BoardRect and m_ExtBoardRect from setBoardSizeFromViewSize and on m_eRules
	 * from setRules, and it needs a context that is both a BaseActivity and a GameActivity.
	 */
	private void prepareOtherDraw() {
		//recycle Bmp de pions
		//recycle and set Null Pointer
		if (m_oWallpaper != null){
			m_oWallpaper.recycle();
		}

		m_oWallpaper = null;

		for (int i = 0; i < 2; i++){
			if (m_vManBmp[i] != null)
				m_vManBmp[i].recycle();
			m_vManBmp[i] = null;
		}

		System.gc();

		Paint paint = new Paint();
		paint.setAntiAlias(true);

        byte nManType = MorrisSettings.instance(getContext()).getPiecesType();

		int nManSize = m_nCaseSize;
		// Pieces are 1.7 case sizes wide; the compound multiply truncates, so case size 44 gives
		// 74 px.
		nManSize *= 1.7;


		m_vManBmp = MorrisAppHelper.instance().getPieceBmp( (BaseActivity)getContext(), nManType, nManSize );
		
		((GameActivity) getContext()).setIcons(m_vManBmp);

		Canvas canvasTmp = new Canvas();

	    // The wallpaper resource is chosen by board type and decoded to the board area size; any
	    // exception, including a type outside the resource array, falls back to a bitmap filled
	    // with one colour.
	    try{
	    	int[] bknds = MorrisAppHelper.instance().boardBkgs();
	    	byte boardType = MorrisSettings.instance(getContext()).getBoardType();
	        m_oWallpaper = BitmapUtils.decodeSampledBitmapFromResource(getContext().getResources(), bknds[boardType], m_ExtBoardRect.width(), m_ExtBoardRect.height(), true);
	    }
	    catch( Exception e ){

	        //default wallpaper
	        m_oWallpaper = Bitmap.createBitmap(m_ExtBoardRect.width(), m_ExtBoardRect.height(), Bitmap.Config.RGB_565);
	        canvasTmp.setBitmap(m_oWallpaper);
	        canvasTmp.drawColor(0xff49350a);

	    }
		canvasTmp.setBitmap(m_oWallpaper);

		// Line and dot width scale with the case: size 44 gives 8 px, and it is never below 1.
		int nLineWidth = Math.max( 1, m_nCaseSize/5 );
        // Translucent outline of the board rect, drawn with the paint's default hairline width
        // because the stroke width is set only afterwards.
        paint.setARGB( 170, 255, 255, 102 );
		paint.setStyle(Paint.Style.STROKE);
		canvasTmp.drawRect( m_BoardRect, paint );

        paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(nLineWidth);
		// Line colour follows the board type preference: 1 gives white, 2 yellow, and any other
		// value black.
		switch( getPrefs().getBoardType() ){
			case 1:
				paint.setColor(0xffffffff);
				break;
			case 2:
				paint.setColor(0xffffff00);
				break;
			default:
				paint.setColor(0xff000000);
				break;
		}

		// A layout not handled here is reported to the activity and rethrown, so no board is drawn
		// without its lines.
		switch( m_eRules.layout ){
		case Square1:                	prepareSquare1( canvasTmp, paint );
			break;
		case Square2:               	prepareSquare2( canvasTmp, paint );
			break;
		case Square2Crossed:        	prepareSquare2( canvasTmp, paint );
			prepareCrossToSquare2( canvasTmp, paint );
			break;
		case Square3:					prepareSquare3( canvasTmp, paint
							   );
			break;
		case Square3Diag:        	prepareSquare3( canvasTmp, paint
												);
			prepareDiagToSquare3( canvasTmp, paint );
			break;
		default:
			UnsupportedOperationException exc = new UnsupportedOperationException("unsupported Board Type");
			((GameActivity)getContext()).traceException( exc, true , "unsupported Board Type");
			throw exc;
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Each point gets a filled dot with a radius equal to the line width, at the same pixel
		// spot that getPointX and getPointY give.
		for (int i = 0; i < m_vCaseCoords.length; i++){
	        canvasTmp.drawCircle(  m_BoardRect.left + m_vCaseCoords[i].x * m_nCaseSize,  m_BoardRect.top + m_vCaseCoords[i].y * m_nCaseSize, nLineWidth, paint );
		}

		System.gc();


	}		

	
	@Override
	public MorrisMove getCurrentMove() {

		// Never returns null: an empty MorrisMove is created on first use, so callers can read and
		// set its cells without checks.
		if( super.getCurrentMove() == null )
			setCurrentMove( new MorrisMove() );
		return (MorrisMove) super.getCurrentMove();
	
	}

	public static int 					s_nMaxTimeForMove = 3000;
	
	
	@Override
	public GameTree createGameTree() {
		return new NotationResetMove();
	}


	// nearest case within two case sizes of the point, or -1
	public byte getBoardCase( Point2D p ) {
		// Squared distances avoid a square root. At case size 44 the limit is (2*44)^2=7744, a
		// radius of 88 px; ties keep the lower index because the comparison is strict. The point
		// is in view pixels, as onTouch passes the raw event coordinates.
		int nDeltaX = m_nCaseSize;
		int nDistCase = 2*nDeltaX * 2*nDeltaX;

		int nBestDist = Integer.MAX_VALUE;
		byte nBestCase= -1;
		for( int i = 0; i < m_vCaseCoords.length; i++ ){
			int xi = m_vCaseCoords[i].x * m_nCaseSize + m_BoardRect.left;
			int yi = m_vCaseCoords[i].y * m_nCaseSize + m_BoardRect.top;
			int d  = (p.x - xi)*(p.x - xi)+(p.y - yi)*(p.y - yi);
			if( d < nDistCase && nBestDist > d ){
				nBestDist = d;
				nBestCase = (byte)i;
			}
		}
		return nBestCase;
	}

	@Override
	public void prepareOfflineDraws() {
		prepareOtherDraw();
	}

	@Override
	public Preferences getPrefs(){
		return MorrisSettings.instance(getContext());
	}

	@Override
	public void winnerDialog( int tWinner, int endGameCause ) {
		// The end cause is not used; the general dialog gets the winner and null.
		super.winnerDialogGeneral( tWinner, null );
	}

	@Override
	public boolean onTouch( View v, MotionEvent event ){
		// A press on a source cell sets from, and a release on a legal destination sets to. The
		// move is then applied or, when it captures, the slide is animated and the move waits for
		// another release on the piece to take. A release that matches nothing clears the move and
		// redraws. Events other than press and release return false, and every other path consumes
		// the event.
		if (isWaitingForMove() && !m_bApplyingMove) {
			if( (event.getAction() != MotionEvent.ACTION_DOWN) && (event.getAction() != MotionEvent.ACTION_UP) )
				return false;
			byte nCasePossible = getBoardCase(new Point2D((int)(event.getX()),(int)(event.getY())));

			// Once from or to is set, presses are ignored and only releases advance the move.
			if( (getCurrentMove().m_nFrom >= 0 || getCurrentMove().m_nTo >= 0) &&
					(event.getAction() == MotionEvent.ACTION_DOWN) ){
				return true;
			}

			// Capture step: the release cell becomes the capture if some legal move with the same
			// from and to captures it, and applyMove is posted once the move equals a legal move.
			if( event.getAction() == MotionEvent.ACTION_UP &&
					(getCurrentMove().m_nTo >= 0) ) {
				for( Move elem: getMoveList() ){
					MorrisMove temp = (MorrisMove)elem;
					if( temp.m_nFrom == getCurrentMove().m_nFrom &&
							temp.m_nTo >= 0 &&//pas classique
							temp.m_nTo == getCurrentMove().m_nTo &&
							temp.m_nTaken == nCasePossible ){//meme et bon
						getCurrentMove().m_nTaken = nCasePossible;
					}
					if( getCurrentMove().equals(temp) ){
						if (!m_bApplyingMove) {
							m_bApplyingMove = true;
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									m_gameController.applyMove();
									m_bApplyingMove = false;
								}
							});
						}
						return true;
					}
				}
				//aucun coup possible trouve. Reinit move
				getCurrentMove().clear();
				drawPosition();
				return true;
			}

			// Releasing on the piece just picked up keeps the selection.
			if( event.getAction() == MotionEvent.ACTION_UP &&
					(getCurrentMove().m_nTo < 0) &&
					(getCurrentMove().m_nFrom == nCasePossible) )
				return true;
			// Destination step, also used for placements, whose from stays -1.
			if( event.getAction() == MotionEvent.ACTION_UP ) {
				for( Move elem: getMoveList() ){
					MorrisMove temp = (MorrisMove)elem;
					if( temp.m_nFrom == getCurrentMove().m_nFrom &&
							getCurrentMove().m_nTo < 0 &&
							temp.m_nTo == nCasePossible ) {//meme et bon
						getCurrentMove().m_nTo = nCasePossible;
						// A capturing move stops here: the slide is posted so the touch callback
						// returns first, and the move then waits for the capture tap.
						if( temp.m_nTaken >= 0 ){
							m_handler.post(new Runnable() {//permet de rendre la main le temps de la mise a jour du from
								@Override
								public void run() {
									getCurrentMove().m_nTo = nCasePossible;
									drawMovement(gameStatus());
								}
							});
							return true;
						}
						if( getCurrentMove().equals(temp) ){
							if (!m_bApplyingMove) {
								m_bApplyingMove = true;
								m_handler.post(new Runnable() {
									@Override
									public void run() {
										m_gameController.applyMove();
										m_bApplyingMove = false;
									}
								});
							}
							return true;
						}
					}
				}
			}

			// Source step: while no source is chosen, a press on the source of any legal move
			// selects it.
			if( event.getAction() == MotionEvent.ACTION_DOWN )
				for( Move elem: getMoveList() ){
					MorrisMove temp = (MorrisMove)elem;
					if( temp.m_nFrom == nCasePossible &&
						getCurrentMove().m_nFrom < 0 ){//jouable
						getCurrentMove().m_nFrom = nCasePossible;
						drawPosition();
						return true;
					}
				}
			//aucun coup possible trouve. Reinit move
			getCurrentMove().clear();
			drawPosition();
		}
		return true;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		m_nViewWidth = widthSize;
		// Width is taken from the spec as given. Height follows the spec in EXACTLY mode or when
		// desiredHeight() is not positive, is capped by the spec in AT_MOST mode, and is
		// desiredHeight() otherwise; setBoardSizeFromViewSize then shrinks both to the board area.
		if( heightMode == MeasureSpec.EXACTLY || desiredHeight() <= 0 )
			m_nViewHeight = heightSize;
		else if ( heightMode == MeasureSpec.AT_MOST )
			m_nViewHeight = Math.min( desiredHeight(), heightSize);
		else
			m_nViewHeight = desiredHeight();

		setBoardSizeFromViewSize();
		setMeasuredDimension(m_nViewWidth, m_nViewHeight);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Takes the new surface size as the view size, recomputes the board geometry and redraws.
		this.m_nViewWidth = width;
		this.m_nViewHeight = height;

		setBoardSizeFromViewSize();
		drawPosition();
	}

	/////////////////////////////////
	//	Accesseurs
	/////////////////////////////////
	public void setRules(GameVariant eRules){
		m_eRules = eRules;

		// Fills the grid position of each point for the layout; drawing and hit tests index this
		// table by board cell number, and an unknown layout throws.
		switch( m_eRules.layout ){
		case Square1:
			// Three men's layout: a 3x3 grid at units 2, 8 and 14, numbered row by row, so index 4
			// is the centre (8,8).
			m_vCaseCoords = new Point2D[9];
			for( byte	x	= 0; x < 3; x++ )
				for(byte 	y 	= 0; y < 3; y++ )
					m_vCaseCoords[x*3+y] = new Point2D(2+y*6, 2+x*6);
			break;
		case Square2:
		case Square2Crossed:
			if( eRules.layout == BoardLayout.Square2 )
				m_vCaseCoords = new Point2D[16];
			else
				m_vCaseCoords = new Point2D[17];
			
			// Outer ring at units 2, 8 and 14 and inner ring at 5, 8 and 11, both clockwise from
			// the top-left corner; the crossed layout adds the centre as point 16.
			m_vCaseCoords[0] = new Point2D(2, 2);
			m_vCaseCoords[1] = new Point2D(8, 2);
			m_vCaseCoords[2] = new Point2D(14,2);
			m_vCaseCoords[3] = new Point2D(14,8);
			m_vCaseCoords[4] = new Point2D(14,14);
			m_vCaseCoords[5] = new Point2D(8, 14);
			m_vCaseCoords[6] = new Point2D(2, 14);
			m_vCaseCoords[7] = new Point2D(2, 8);

			m_vCaseCoords[8] = new Point2D(5, 5);
			m_vCaseCoords[9] = new Point2D(8, 5);
			m_vCaseCoords[10]= new Point2D(11,5);
			m_vCaseCoords[11]= new Point2D(11,8);
			m_vCaseCoords[12]= new Point2D(11,11);
			m_vCaseCoords[13]= new Point2D(8, 11);
			m_vCaseCoords[14]= new Point2D(5, 11);
			m_vCaseCoords[15]= new Point2D(5, 8);
			if( eRules.layout == BoardLayout.Square2Crossed )
				m_vCaseCoords[16]= new Point2D(8, 8);

			break;
		case Square3:
		case Square3Diag:
			m_vCaseCoords = new Point2D[24];
			// Eight triples clockwise from the top-left corner, each running from the outer square
			// to the inner one; for example 0-2 are (2,2), (4,4), (6,6) and 3-5 are (8,2), (8,4),
			// (8,6).
			for( byte i = 0; i < 3 ; i++ ){
				m_vCaseCoords[i	  ] = new Point2D(2+i*2, 2+i*2);
				m_vCaseCoords[i+ 3] = new Point2D(8, 2+i*2);
				m_vCaseCoords[i+ 6] = new Point2D(14-i*2, 2+i*2);
				m_vCaseCoords[i+ 9] = new Point2D(14-i*2, 8);
				m_vCaseCoords[i+12] = new Point2D(14-i*2, 14-i*2);
				m_vCaseCoords[i+15] = new Point2D(8, 14-i*2);
				m_vCaseCoords[i+18] = new Point2D(2+i*2, 14-i*2);
				m_vCaseCoords[i+21] = new Point2D(2+i*2, 8);
			}
			break;
		default:
			throw new UnsupportedOperationException();

		}
		
	}


}
