/*
 * Models one object on the tile map. The numeric kind selects its behaviour, and a small per-kind
 * state machine on the current action drives it. update runs one frame: it moves the actor in
 * pixel steps, queries and edits the shared map through game.game (cells, pieces, the cursor, the
 * effect and extra-piece lists) and changes action only through setAction, which clears movement,
 * applies side effects and reselects the animation via updateFrame. paint draws at the map
 * position plus the map's offset minus its scroll. Action 14 marks an actor as finished, after
 * which update, paint and updateFrame return immediately.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import main.MainCanvas;

public final class Actor {
	private GameEngine game = null;
	
	/**
	 * Animation player; the constructor creates it only for kinds 14, 99 and 100, and updateFrame
	 * does nothing while it is null.
	 */
	public Animator sprite = null;
	/**
	 * Selects the branch taken in every switch of this class; kinds 99 and 100 are one-shot
	 * effects built on the engine's star and smoke sprites.
	 */
	public byte kind = 0;
	/**
	 * Written only by setAction so that movement and animation are reset together; 14 is the
	 * finished state.
	 */
	public byte action = 0;
	/**
	 * 0 moves up (y decreases), 1 right, 2 down, 3 left, as moveStep applies them.
	 */
	public byte direction = 0;
	/**
	 * Sequence of [column, row] cells walked by moveAlongPath; each walker step covers one cell
	 * along one axis, so consecutive entries are expected to be adjacent cells.
	 */
	public byte[][] path = null;
	/**
	 * Index of the path entry the walker stands on or is heading to; advanced only when a step is
	 * actually allowed.
	 */
	private int pathIndex = 0;
	/**
	 * Pixel position of the actor's cell centre on the map, before scrolling.
	 */
	public int x = 0;
	public int y = 0;
	/**
	 * Counts update calls that got past the visibility check; most behaviours act only on even
	 * ticks, so they run at half rate.
	 */
	private int tick = 0;
	private short offsetX = 0;
	/**
	 * Vertical lift applied when painting; each jump raises and lowers it by equal amounts so it
	 * is back to 0 when the jump ends.
	 */
	private short offsetY = 0;
	/**
	 * Identifier written into element 1 of map cell entries so the actor can recognise cells it
	 * has claimed.
	 */
	private byte tag = 0;
	private boolean visible = true;
	/**
	 * Read as an index into game.game.pieces by the kind-0 slide and by kind 11; set from
	 * argsIn[0] for kinds 2, 7 and 11.
	 */
	public byte targetCell = 0;
	private byte initialDirection = 0;
	/**
	 * Two uses: for path walkers it means the path is a loop rather than walked back and forth;
	 * for kind 12 it is a pending toggle set by a kind-11 switch and cleared when consumed.
	 */
	private boolean reversed = false;
	// Walking back and forth: true while heading toward the end of the path.
	private boolean forward = true;
	/**
	 * Small counter used by kind-0 action 10 (counts down) and kind-10 action 2 (counts up).
	 */
	public byte count = 0;
	/**
	 * Time the kind-0 respawn started; paint ends the respawn 800 ms later.
	 */
	private long lastTime = 0;
	/**
	 * Sub-steps taken in the current move, jump or wait; setAction resets it for kinds 3, 4, 5, 6,
	 * 8, 9, 10 and for kind 0 except action 8.
	 */
	private byte stepCount = 0;
	/**
	 * Whether the current cell-to-cell move is allowed; decided while cell aligned and cleared by
	 * every setAction.
	 */
	private boolean moving = false;
	
	/**
	 * For kinds 0 and 1, argsIn[0] is the direction and argsIn[1] the action, and a non-null path
	 * places the actor on its first entry instead of (col, row). Any exception, such as a null
	 * argsIn for a kind that reads it, is printed and leaves the actor partly set up.
	 */
	public Actor(GameEngine gameEngine, byte newKind, byte col, byte row, byte[] argsIn, byte[][] path, byte tag) {
		try {
			this.game = gameEngine;
			this.kind = newKind;
			this.tag = tag;
			switch(this.kind) {
			case 0:
			case 1:
				// No sprite exists yet, so these calls only store action and direction;
				// updateFrame returns on a null sprite.
				this.setAction(argsIn[1]);
				setDirection(argsIn[0]);
				if(path == null) {
					this.path = null;
				} else {
					this.path = path;
					this.initialDirection = argsIn[0];
					// Example: ends (2,3) and (2,4) share column 2 and differ by one row, so the
					// path loops; ends (2,3) and (3,4) share neither axis and are walked back and
					// forth.
					byte diffCol = (byte)Math.abs(this.path[0][0] - this.path[this.path.length - 1][0]),
							diffRow = (byte)Math.abs(this.path[0][1] - this.path[this.path.length - 1][1]);
					// A path whose ends are adjacent is walked as a loop
					this.reversed = 
							(this.path[0][0] == this.path[this.path.length - 1][0] 
								|| this.path[0][1] == this.path[this.path.length - 1][1])
							&& (diffCol == 1 || diffRow == 1);
				}
				this.pathIndex = 0;
				if (this.path != null) {
					this.setColumn(this.path[this.pathIndex][0]);
					this.setRow(this.path[this.pathIndex][1]);
				} else {
					this.setColumn(col);
					this.setRow(row);
				}
				break;
			case 2:
				this.targetCell = argsIn[0];
				this.setColumn(col);
				this.setRow(row);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				// Only these kinds take a direction from argsIn[0]; kinds 7 and 11 read the same
				// slot as a piece index, and kind 12 as its starting action, with 2 mapped to 1.
				if (this.kind == 3 || this.kind == 4 || this.kind == 9 || this.kind == 8) {
					this.setDirection(argsIn[0]);
				}
				if(this.kind == 7 || this.kind == 11) {
					this.targetCell = argsIn[0];
				}
				if (this.kind == 12) {
					if(argsIn[0] == 2) {this.setAction((byte)1);} else {
						this.setAction(argsIn[0]);
					}
				} else {
					this.setAction((byte)0);
				}
				this.setColumn(col);
				this.setRow(row);
				break;
			case 13:
				this.setColumn(col);
				this.setRow(row);
				this.setAction((byte)0);
				this.setDirection((byte)3);
				break;
			case 14:
				this.setColumn(col);
				this.setRow(row);
				this.setAction((byte)0);
				this.setDirection((byte)3);
				// Created after setAction and setDirection, so those calls only stored values and
				// chose no animation.
				this.sprite = new Animator(this.game.game.spriteType14);
				break;
			case 99:
				this.setColumn(col);
				this.setRow(row);
				this.setAction((byte)0);
				this.sprite = new Animator(this.game.starSprite);
				break;
			case 100:
				this.setColumn(col);
				this.setRow(row);
				this.setAction((byte)0);
				this.sprite = new Animator(this.game.smokeSprite);
				break;
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * Converts a cell index to the centre of a 16-pixel cell: column 3 gives 3*16+8 = 56.
	 */
	private void setColumn(byte val) {
		this.x = (val << 4)+8;
	}
	
	private void setRow(byte val) {
		this.y = (val << 4)+8;
	}
	
	/**
	 * Screen position is map offset + map pixel - scroll; only the vertical position also adds the
	 * jump lift offsetY.
	 */
	private void placeSpriteX() {
		this.sprite.x = this.game.game.offsetX + this.x - this.game.game.scrollX;
	}
	
	private void placeSpriteY() {
		this.sprite.y = this.game.game.offsetY + this.y - this.game.game.scrollY + this.offsetY;
	}

	public final byte getColumn() {
		return this.game.game.toCol(this.x);
	}
	
	public final byte getRow() {
		return this.game.game.toRow(this.y);
	}

	/**
	 * Chooses the animation from kind, action and direction. Kind 0 lays out four directions per
	 * action, so the default is action*4 + direction: action 3 facing down (2) gives 14. Its other
	 * branches reuse fixed rows, such as 24 + direction for action 12 and 32 for action 9.
	 */
	public final void updateFrame() {
		try {
			if(this.sprite == null) return;
			if(this.action == 14) return;
			switch (this.kind) {
			case 0:
				if(this.action == 9) {
					this.sprite.setAnimation(32);
				} else if(this.action == -1) {
					this.sprite.setAnimation(0);
				} else if(this.action == 13) {
					return;
				} else if(this.action == 10) {
					this.sprite.setAnimation(0+this.direction);
				} else if(this.action == 12) {
					this.sprite.setAnimation(24+this.direction);
				} else if(this.action == 11 || this.action == 15) {
					this.sprite.setAnimation(12+this.direction);
				} else if(this.action == 16) {
					this.sprite.setAnimation(8+this.direction);
				} else {
					this.sprite.setAnimation((this.action << 2)+this.direction);
				}
				break;
			case 1:
				if(this.action == 9) return;
				this.sprite.setAnimation(this.direction);
				break;
			case 3:
				this.sprite.setAnimation((this.action << 2)+this.direction);
				break;
			case 4:
			case 8:
			case 9:
				this.sprite.setAnimation(this.direction);
				break;
			case 5:
			case 7:
			case 11:
			case 12:
			case 14:
				this.sprite.setAnimation(this.action);
				break;
			case 6:
				// Actions 0 and 1 share animation 0; 2 and 3 use animations 1 and 2.
				switch(this.action) {
				case 0:
				case 1:
					this.sprite.setAnimation(0);
					break;
				case 2:
					this.sprite.setAnimation(1);
					break;
				case 3:
					this.sprite.setAnimation(2);
					break;
				}
				break;
			case 10:
				if(this.action == 2) {
					this.sprite.setAnimation(0);
				} else {
					this.sprite.setAnimation(this.action);
				}
				break;
			case 13:
				if(this.action == 9) return;
				this.sprite.setAnimation(this.action);
				break;
			case 99:
			case 100:
				this.sprite.setAnimation(0);
				break;
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
	/**
	 * For kinds 1 and 13 action 9, and for kind 14 action 1, it spawns smoke at the cell and ends
	 * the actor through a nested call with 14; the outer call then skips updateFrame because
	 * action is already 14.
	 */
	public final void setAction(byte newAction) {
		this.moving = false;
		this.action = newAction;
		switch(this.kind) {
		case 0:
			// Respawn: face up, move to the map's respawn cell and start the 800 ms timer checked
			// in paint.
			if(this.action == -1) {
				this.setDirection((byte)0);
				this.setColumn(this.game.game.respawnCol);
				this.setRow(this.game.game.respawnRow);
				this.lastTime = System.currentTimeMillis();
			} else if(this.action == 10) {
				// Action 10 lasts two countdown steps in update, which run on even ticks, so four
				// ticks.
				this.count = 2;
			}
			if(this.action != 8) {
				this.stepCount = 0;
			}
			break;
		case 13:
			if(this.action == 9) {
				this.game.game.addEffect((byte)100, this.getColumn(), this.getRow());
				this.setAction((byte)14);
			}
			break;
		case 14:
			if(this.action == 1) {
				this.game.game.addEffect((byte)100, this.getColumn(), this.getRow());
				this.setAction((byte)14);
				// Also dropped from the map's extra-piece list, where kind-13 spawners add kind-14
				// actors.
				this.game.game.extraPieces.removeElement(this);
			}
			break;
		case 1:
			if(this.action == 9) {
				this.game.game.addEffect((byte)100, this.getColumn(), this.getRow());
				this.setAction((byte)14);
			}
			break;
		case 10:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
			this.stepCount = 0;
			break;
		}
		if(this.action != 14) {
			this.updateFrame();
		}
	}
	
	/**
	 * For the kind-0 respawn, paint also ends the state: once 800 ms have passed it calls
	 * setAction(0).
	 */
	public final void paint(Graphics graphics) {
		try {
			if(!this.visible) return;
			if(this.action == 14) return;
			switch(this.kind) {
			case 0:
				this.placeSpriteX();this.placeSpriteY();
				if(this.action == -1) {
					// Blink while respawning
					if(System.currentTimeMillis() % 4 == 0) {
						this.sprite.paint(graphics);
					}
					if(System.currentTimeMillis() - this.lastTime > 800) {
						this.setAction((byte)0);
					}
					break;
				} else if(this.action == 13) {
					return;
				}
				this.sprite.paint(graphics);
				break;
			case 1:
				if(this.action == 9) return;
				this.placeSpriteX();this.placeSpriteY();
				this.sprite.paint(graphics);
				break;
			case 2:
				// Kind 2 has no sprite; it draws the map's cell image for kind 2 centred on its
				// cell, and nothing if that image is null.
				if(this.game.game.cellImages[this.kind] == null) {
					return;
				}
				graphics.drawImage(this.game.game.cellImages[this.kind], this.game.game.offsetX + this.x - this.game.game.scrollX, this.game.game.offsetY + this.y - this.game.game.scrollY, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 99:
			case 100:
				this.placeSpriteX();this.placeSpriteY();
				this.sprite.paint(graphics);
				return;
			case 13:
				if(this.action == 9) return;
				this.placeSpriteX();this.placeSpriteY();
				this.sprite.paint(graphics);
				break;
			case 14:
				if(this.action == 1) return;
				this.placeSpriteX();this.placeSpriteY();
				this.sprite.paint(graphics);
				break;
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
	public final void update() {
		try {
			if(this.action == 14) return;
			// Outside the area tested by containsPoint the actor is marked invisible, and every
			// kind except 0, 1, 5 and 14 is frozen, its tick included.
			if((this.visible = this.game.game.containsPoint(this.getColumn(), this.getRow())) == false
					&& this.kind != 0 && this.kind != 1 && this.kind != 14 && this.kind != 5) {
				return;
			}
			tick++;
			switch(this.kind) {
			case 0:
				switch(this.action) {
				case -1:
				case 2:
				case 16:
					if(this.tick % 2 == 0) {
						this.sprite.nextFrame();
					}
					break;
				case 0:
					if(this.tick % 2 == 0) {
						this.sprite.nextFrame();
						// On even ticks that are multiples of 40 or 42 (for example 40, 42, 80,
						// 84) the actor switches to action 5, which plays once and returns to 0.
						if(this.tick % 40 != 0
								&& this.tick % 42 != 0) {
							break;
						}
						this.setAction((byte)5);
					}
					break;
				case 1:
					if(tick % 2 == 0) {
						// Permission is asked only at the start of a cell (aligned, stepCount 0),
						// so a step once begun finishes; four 4-px steps cover one 16-px cell.
						if(GameMap.isAligned(this) && this.stepCount == 0) {
							this.moving = this.game.game.canStepForward(this);
						}
						this.sprite.nextFrame();
						if(this.game.game.cursor == this) {
							if(this.moving) this.moveStep(this.direction, 4, 4);
							stepCount++;
							if(stepCount >= 4) {
								this.setAction((byte)0);
							}
						} else {
							// A kind-0 actor that is not the map's cursor walks its path instead
							// of taking single-cell moves.
							this.moveAlongPath();
						}
					}
					break;
				case 3:
				case 15:
					if(GameMap.isAligned(this) && this.game.game.onRedirector(this)) {
						// The redirector's direction decides the turn. Each case maps two incoming
						// directions to new ones and leaves the other two unchanged.
						switch(this.game.game.pieces[this.game.game.cellIndex[this.getRow() * this.game.game.cols + this.getColumn()][1]].direction) {
						// Example: with redirector direction 0, an actor moving up (0) turns left
						// (3) and one moving right (1) turns down (2).
						case 0:
							if(this.direction == 0) {
								this.setDirection((byte)3);
							} else if(this.direction == 1) {
								this.setDirection((byte)2);
							}
							break;
						case 1:
							if(this.direction == 2) {
								this.setDirection((byte)3);
							} else if(this.direction == 1) {
								this.setDirection((byte)0);
							}
							break;
						case 2:
							if(this.direction == 2) {
								this.setDirection((byte)1);
							} else if(this.direction == 3) {
								this.setDirection((byte)0);
							}
							break;
						case 3:
							if(this.direction == 0) {
								this.setDirection((byte)1);
							} else if(this.direction == 3) {
								this.setDirection((byte)2);
							}
							break;
						}
						// Restart the sub-step count so the new heading counts a fresh run.
						this.stepCount = 0;
					}
					if(GameMap.isAligned(this) && this.game.game.onSpeedPad(this)){
						this.setAction((byte)11);
						break;
					}
					// Waits without moving, and without the hole check below, while the piece at
					// targetCell is kind 10 in action 2; that piece sets the cursor's targetCell
					// to 0 when it moves on.
					if(this.game.game.pieces[this.targetCell].action == 2 && this.game.game.pieces[this.targetCell].kind == 10) return;
					// With divisor 1 this runs every tick, unlike walking: action 3 moves 4 px per
					// tick and action 15 moves 8 px.
					int divisor = 1;
					if((this.tick % divisor == 0)) {
						this.sprite.nextFrame();
						if(GameMap.isAligned(this)) this.moving = this.game.game.canStepForward(this);

						if(this.moving) {
							if(this.action == 3) {
								this.moveStep(this.direction, 4, 4);
							} else {
								this.moveStep(this.direction, 8, 8);
							}
						} else if(GameMap.isAligned(this) && this.action == 15) {
							this.setAction((byte)4);
						}
						stepCount++;
						// Action 3 ends after 8 ticks (32 px, two cells) in action 4; action 15
						// keeps restarting its count until it is blocked at a cell boundary.
						if(stepCount >= 8) {
							if(this.action == 3) {this.setAction((byte)4);} else {
								this.stepCount = 0;
							}
						}
					}
					break;
				case 4:
					// Same turns as actions 3 and 15, but landing on a redirector also restarts
					// sliding in action 3.
					if(GameMap.isAligned(this) && this.game.game.onRedirector(this)) {
						switch(this.game.game.pieces[this.game.game.cellIndex[this.getRow() * this.game.game.cols + this.getColumn()][1]].direction) {
						case 0:
							if(this.direction == 0) {
								this.setDirection((byte)3);
							} else if(this.direction == 1) {
								this.setDirection((byte)2);
							}
							break;
						case 1:
							if(this.direction == 2) {
								this.setDirection((byte)3);
							} else if(this.direction == 1) {
								this.setDirection((byte)0);
							}
							break;
						case 2:
							if(this.direction == 2) {
								this.setDirection((byte)1);
							} else if(this.direction == 3) {
								this.setDirection((byte)0);
							}
							break;
						case 3:
							if(this.direction == 0) {
								this.setDirection((byte)1);
							} else if(this.direction == 3) {
								this.setDirection((byte)2);
							}
							break;
						}
						this.stepCount = 0;
						this.setAction((byte)3);
						break;
					}
					if(GameMap.isAligned(this) && this.game.game.onSpeedPad(this)) {
						this.setAction((byte)11);
						break;
					}
					// Checked in the order redirector, speed pad, spring; the first match wins and
					// the animation is not advanced that tick.
					if(GameMap.isAligned(this) && this.game.game.trySpring(this)) {
						this.setAction((byte)12);
						break;
					}
					if((this.tick % 2 == 0)) {
						if(this.sprite.playOnce()) {
							this.setAction((byte)0);
						}
					}
					break;
				case 5:
					if((this.tick % 2 == 0)) {
						if(this.sprite.playOnce()) {
							this.setAction((byte)0);
						}
					}
					break;
				case 6:
					// Hop of 4 steps of 8 px (32 px). Moving horizontally, the lift is -4 px on
					// step 1, held on step 2 and +4 px on step 3, so offsetY is 0 again when step
					// 4 sets landing action 7; vertical hops call Delay.sleep(20L) on step 3
					// instead.
					if((this.tick % 2 == 0)) {
						if(GameMap.isAligned(this)) this.moving = this.game.game.canStepForward(this);
						this.sprite.nextFrame();
						if(this.moving) this.moveStep(this.direction, 8, 8);
						stepCount++;
						if(stepCount >= 4) {
							this.setAction((byte)7);
						} else if(stepCount < 2) {
							if(this.direction == 3 || this.direction == 1) this.offsetY -= 4;
						} else if(stepCount > 2) {
							if(this.direction == 3 || this.direction == 1) {
								this.offsetY += 4;
							} else {
								Delay.sleep(20L);
							}
						}
					}
					break;
				case 7:
					// While trySpring reports true the landing animation is held; otherwise it
					// plays once and returns to action 0.
					if(GameMap.isAligned(this) && this.game.game.trySpring(this)) {
						break;
					}
					if(this.sprite.playOnce()) {
						this.setAction((byte)0);
					}
					break;
				case 8:
					if((this.tick % 2 == 0)) {
						// Plays the animation twice: each completed play resets the frame to 0 and
						// counts one, and the second returns to action 0.
						if(this.sprite.playOnce()) {
							this.sprite.idx = 0;
							stepCount++;
							if(stepCount >= 2) {
								this.setAction((byte)0);
							}
						}
					}
					break;
				case 9:
					if((this.tick % 2 == 0)) {
						if(this.sprite.playOnce()) {
							// The life is taken only when the animation finishes; at zero lives
							// the engine goes to state 5, otherwise the actor respawns.
							if(--MainCanvas.lives <= 0) {
								this.game.setState(5);
							} else {
								this.setAction((byte)-1);
							}
						}
					}
					break;
				case 10:
					if((this.tick % 2 == 0)) {
						this.count--;
						if(this.count == 0) {
							this.setAction((byte)0);
						}
					}
					break;
				case 11:
					// Long jump of 8 steps of 8 px (64 px, four cells). Horizontally the lift is
					// -4 px on steps 1-3, held on step 4 and +4 px on steps 5-7, so offsetY is 0
					// when step 8 sets action 4.
					if((this.tick % 2 == 0)) {
						if(GameMap.isAligned(this)) this.moving = this.game.game.canStepForward(this);
						this.sprite.nextFrame();
						if(this.moving) this.moveStep(this.direction, 8, 8);
						this.stepCount++;
						if(stepCount >= 8) {
							this.sprite.idx = 0;
							this.setAction((byte)4);
						} else if(stepCount < 4) {
							if(this.direction == 3 || this.direction == 1) this.offsetY -= 4;
						} else if(stepCount > 4) {
							if(this.direction == 3 || this.direction == 1) {
								this.offsetY += 4;
							}
						}
					}
					break;
				case 12:
					// High jump of 6 steps of 8 px (48 px). Horizontally the lift is -16 px on
					// steps 1-2, held on step 3 and +16 px on steps 4-5, so offsetY is 0 when step
					// 6 sets landing action 7.
					if((this.tick % 2 == 0)) {
						if(GameMap.isAligned(this)) this.moving = this.game.game.canStepForward(this);
						this.sprite.nextFrame();
						if(this.moving) this.moveStep(this.direction, 8, 8);
						this.stepCount++;
						if(stepCount >= 6) {
							this.setAction((byte)7);
						} else if(stepCount < 3) {
							if(this.direction == 3 || this.direction == 1) this.offsetY -= 16;
						} else if(stepCount > 3) {
							if(this.direction == 3 || this.direction == 1) {
								this.offsetY += 16;
							}
						}
					}
					break;
				case 13:
					// Falling into a hole costs a life on the first tick this action is updated.
					if(--MainCanvas.lives <= 0) {
						this.game.setState(5);
					} else {
						this.setAction((byte)-1);
					}
				}
				// Checks each tick whether the cell is a hole; the jump actions 6, 11
				// and 12 are exempt from being set to action 13 there.
				if(!(this.action == 12 || this.action == 6 || this.action == 11)
						&& this.game.game.isOverHole(this)) {
					this.setAction((byte)13);
				}
				// crackIce is asked only in actions 4 and 7; either way the kind-0 case ends here.
				if((this.action == 7 || this.action == 4)
						&& this.game.game.crackIce(this)) {
					break;
				}
				break;
			case 1:
				switch(this.action) {
				case 1:
					if((this.tick % 2 == 0)) {
						this.sprite.nextFrame();
						this.moveAlongPath();
						if(GameMap.isAligned(this)) {
							// adjustColumn and adjustRow give the cell behind, the one just left;
							// its entry is cleared only if still tagged with this actor, then the
							// current cell is claimed as {1, tag}.
							byte col = this.adjustColumn(this.getColumn());
							byte row = this.adjustRow(this.getRow());
							if(this.game.game.cellIndex[row * this.game.game.cols + col][1] == this.tag) {
								this.game.game.clearCell(col, row);
							}
							this.game.game.setCell(new byte[]{1, this.tag}, this.getColumn(), this.getRow());
						}
					}
					break;
				case 0:
					break;
				}
				break;
			case 3:
				switch(this.action) {
				case 0:
					if((this.tick % 2 == 0)) {
						this.sprite.nextFrame();
					}
					break;
				case 1:
					if((this.tick % 2 == 0)) {
						int frameIndx = this.sprite.nextFrame();
						// The spring check is made once, on frame 2 of the animation, and the
						// piece returns to action 0 on the last frame.
						if(frameIndx == 2) {
							// The cursor is launched only if its own cell carries this piece's
							// tag, so another piece's animation does not launch it.
							if(this.game.game.trySpring(this.game.game.cursor)) {
								if(this.game.game.cellIndex[this.game.game.cursor.getRow() * this.game.game.cols + this.game.game.cursor.getColumn()][1] == this.tag) {
									this.game.game.cursor.setAction((byte)12);
								}
							}
						} else if(frameIndx == this.sprite.getFrameCount() - 1) {
							this.setAction((byte)0);
						}
					}
					break;
				}
				break;
			case 2:
				break;
			case 14:
				switch(this.action) {
				case 1:
					this.setAction((byte)14);
					this.game.game.extraPieces.removeElement(this);
					break;
				case 0:
					if((this.tick % 2 == 0)) {
						this.sprite.nextFrame();
						// Position saved so a blocked step can be undone; setAction(1) then spawns
						// smoke and ends the actor.
						int x = this.x;
						int y = this.y;
						this.moveStep(this.direction, 4, 4);
						// Undo the step when the new cell is blocked
						if(!this.game.game.canMoveTo(this, this.getColumn(), this.getRow())) {
							this.x = x;
							this.y = y;
							this.setAction((byte)1);
						}
						if(this.game.game.isOverHole(this)) {
							this.setAction((byte)14);
							this.game.game.extraPieces.removeElement(this);
							break;
						}
					}
					break;
				}
				break;
			case 4:
			case 7:
			case 8:
			case 9:
				if((this.tick % 2 == 0)) {
					this.sprite.nextFrame();
				}
				break;
			case 5:
				// Kind 5 cycles 1 to 2 to 3 to 0 on timers: 2 s in action 1, then 1 s in action 2,
				// measured from game.game.iceTime, which each kind-5 actor reads and resets, so
				// they share one clock. Kind 5 also updates off screen, so the timer keeps
				// running.
				if((this.tick % 2 == 0)) {
					this.sprite.nextFrame();
					switch(this.action) {
					case 0:
						break;
					case 1:
						if(System.currentTimeMillis() - this.game.game.iceTime >= 2000) {
							this.setAction((byte)2);
							this.game.game.iceTime = System.currentTimeMillis();
						}
						break;
					case 2:
						if(System.currentTimeMillis() - this.game.game.iceTime >= 1000) {
							this.setAction((byte)3);
							this.game.game.iceTime = System.currentTimeMillis();
						}
						break;
					case 3:
						this.setAction((byte)0);
						break;
					}
				}
				break;
			case 99:
			case 100:
				switch(this.action) {
				case 0:
					// Effects play once, then remove themselves from the map's effect list and
					// end.
					if((this.tick % 2 == 0)) {
						if(this.sprite.playOnce()) {
							this.game.game.effects.removeElement(this);
							this.setAction((byte)14);
						}
					}
					break;
				}
				break;
			case 6:
				switch(this.action) {
				case 0:
				case 3:
					// These actions animate every tick rather than every second tick.
					this.sprite.nextFrame();
					break;
				case 1:
					// Pushed one cell in four 4-px steps, with permission checked only at the
					// start. At the end it sinks into a hole (action 2) or rests (0), and moves
					// its map entry from the cell behind to the new cell as {6, tag}; setAction
					// also resets stepCount for the next push.
					if(tick % 2 == 0) {
						this.sprite.nextFrame();
						if(GameMap.isAligned(this) && this.stepCount == 0) {
							this.moving = this.game.game.canStepForward(this);
						}
						if(this.moving) this.moveStep(this.direction, 4, 4);

						stepCount++;
						if(stepCount >= 4 && GameMap.isAligned(this)) {
							if(this.game.game.isOverHole(this)) {
								this.setAction((byte)2);
							} else {
								this.setAction((byte)0);
							}
							byte col = this.adjustColumn(this.getColumn());
							byte row = this.adjustRow(this.getRow());
							if(this.game.game.cellIndex[row * this.game.game.cols + col][1] == this.tag) {
								this.game.game.clearCell(col, row);
							}							
							this.game.game.setCell(new byte[]{6, this.tag}, this.getColumn(), this.getRow());
						}
					}
					break;
				case 2:
					// The sinking animation advances every fourth tick; when done the hole cell is
					// marked with 1, the actor ends and its cell entry is cleared.
					if((this.tick % 4 == 0)) {
						if(this.sprite.playOnce()) {
							this.game.game.markTile((byte)1, this.getColumn(), this.getRow());
							this.setAction((byte)14);
							this.game.game.clearCell(this.getColumn(), this.getRow());
						}
					}
					break;
				}
				break;
			case 13:
				switch(this.action) {
				case 0:
					if((this.tick % 2 == 0)) {
						this.sprite.nextFrame();
						// Every 100 ticks the spawner switches to action 1; when that animation
						// ends, a new kind-14 actor facing left (direction 3) appears one column
						// to the left and joins extraPieces.
						if(this.tick % 100 == 0) {
							this.setAction((byte)1);
						}
					}
					break;
				case 2:
					if((this.tick % 2 == 0)) {
						if(this.sprite.playOnce()) {
							this.setAction((byte)0);
						}
					}
					break;
				case 1:
					if((this.tick % 2 == 0)) {
						if(this.sprite.playOnce()) {
							this.setAction((byte)0);
							this.game.game.extraPieces.addElement(new Actor(this.game.game.engine, (byte)14, (byte)(this.getColumn() - 1), this.getRow(), null, null, (byte)0));
						}
					}
					break;
				case 9:
					if((this.tick % 2 == 0)) {
						this.setAction((byte)14);
					}
					break;
				}
				break;
			case 10:
				switch(this.action) {
				case 2:
					// Counts three updates in action 2, then switches to action 1 and sets the
					// cursor's targetCell to 0, which the kind-0 slide reads to decide whether to
					// wait.
					this.sprite.nextFrame();
					this.count++;
					if(this.count > 2) {
						this.count = 0;
						this.setAction((byte)1);
						this.game.game.cursor.targetCell = 0;
					}
					break;
				case 1:
					if(this.tick % 2 == 0) {
						if(this.sprite.playOnce()) {
							this.game.game.clearCell(this.getColumn(), this.getRow());
							this.setAction((byte)14);
						}
					}
					break;
				case 0:
					if((this.tick % 2 == 0)) {
						this.sprite.nextFrame();
					}
					break;
				}
				break;
				// This case belongs to the outer switch on kind despite its indentation. The
				// switch presses when the cursor stands on a switch cell carrying this tag: it
				// selects the piece at targetCell and sets that piece's reversed flag, which kind
				// 12 consumes as a toggle. It releases only once the cursor is off every switch
				// and its cell tag differs.
				case 11:
					switch(this.action) {
					case 0:
						if(this.game.game.onSwitch(this.game.game.cursor)) {
							if(this.game.game.cellIndex[this.game.game.cursor.getRow() * this.game.game.cols + this.game.game.cursor.getColumn()][1] == this.tag) {
								this.setAction((byte)1);
								this.game.game.setSelected(this.game.game.pieces[this.targetCell]);
								this.game.game.pieces[this.targetCell].reversed = true;
							}
						}
						break;
					case 1:
						if (!this.game.game.onSwitch(this.game.game.cursor)) {
							if(this.game.game.cellIndex[this.game.game.cursor.getRow() * this.game.game.cols + this.game.game.cursor.getColumn()][1] != this.tag) {
								this.setAction((byte)0);
							}
						}
						break;
					case 2:
						if (!this.game.game.onSwitch(this.game.game.cursor)) {
							if (this.game.game.cellIndex[this.game.game.cursor.getRow() * this.game.game.cols + this.game.game.cursor.getColumn()][1] != this.tag) {
								this.setAction((byte)0);
							}
						}
						break;
					}
					break;
			case 12:
				// Runs only while GameEngine.state is 1. A pending reversed flag toggles action 0
				// to 1, and 1 or 2 to 0; otherwise, after 20 counted even ticks (40 updates),
				// selection goes back to the cursor on each even tick while it is still this
				// piece.
				if(GameEngine.state != 1) break;
					switch(this.action) {
					case 0:
						if(tick % 2 == 0) {
							if(this.reversed) {
								this.setAction((byte)1);
								this.reversed = false;
								this.stepCount = 0;
								break;
							}
							this.stepCount++;
							if(stepCount >= 20) {
								if(this.game.game.selected.equals(this)) {
									this.game.game.setSelected(this.game.game.cursor);
								}
							}
						}
						break;
					case 1:
						if(tick % 2 == 0) {
							if(this.reversed) {
								this.setAction((byte)0);
								this.reversed = false;
								this.stepCount = 0;
								break;
							}
							this.stepCount++;
							if(stepCount >= 20) {
								if(this.game.game.selected.equals(this)) {
									this.game.game.setSelected(this.game.game.cursor);
								}
							}
						}
						break;
					case 2:
						if(tick % 2 == 0) {
							if(this.reversed) {
								this.setAction((byte)0);
								this.reversed = false;
								this.stepCount = 0;
								break;
							}
							this.stepCount++;
							if(stepCount >= 20) {
								if(this.game.game.selected.equals(this)) {
									this.game.game.setSelected(this.game.game.cursor);
								}
							}
						}
						break;
					}
				break;
			}
		} catch (Exception error) {
            error.printStackTrace();
        }
	}

	/**
	 * A value of -1 leaves the current direction unchanged, so argsIn[0] of -1 keeps the previous
	 * direction.
	 */
	public final void setDirection(byte newDirection) {
		if(newDirection == -1) return;
		this.direction = newDirection;
		this.updateFrame();
	}
	
	/**
	 * Steps one cell against the horizontal direction of travel: moving right (1) gives the column
	 * to the left; directions 0 and 2 leave it unchanged.
	 */
	private byte adjustColumn(byte col) {
		switch(this.direction) {
		case 1:
			col--;
			break;
		case 3:
			col++;
			break;
		}
		return col;
	}
	
	/**
	 * Same for rows: moving up (0) gives the row below, moving down (2) the row above.
	 */
	private byte adjustRow(byte row) {
		switch(this.direction) {
		case 0:
			row++;
			break;
		case 2:
			row--;
			break;
		}
		return row;
	}
	
	/**
	 * Moves by pixels only and checks nothing; callers ask canStepForward or canMoveTo themselves
	 * or undo the step.
	 */
	private void moveStep(byte direction, int xSpeed, int ySpeed) {
			switch(direction) {
			case 0:
				this.y -= ySpeed;
				break;
			case 1:
				this.x += xSpeed;
				break;
			case 2:
				this.y += ySpeed;
				break;
			case 3:
				this.x -= xSpeed;
				break;
			}
   }
	
	/**
	 * Advances a path walker by 4 px per call. At each cell boundary (aligned, stepCount 0) it
	 * picks the next entry, turns toward it and asks canStepForward; pathIndex moves only if the
	 * step is allowed, so a blocked walker retries the same target. Four calls cover one cell and
	 * wrap stepCount back to 0.
	 */
	private void moveAlongPath() {
		try {
			if (this.path == null) return;
			//Figure out our targetCell and our direction
			if (GameMap.isAligned(this) && stepCount == 0) {
				byte targetCol = 0, targetRow = 0;
				byte newDir = -1;
				int index = this.pathIndex;
				//Figure out our targetCell
				if(!reversed) {
					//If we are at the end
					if(index == this.path.length - 1) {
						//Reverse
						index -= 1;
						this.forward = false;
							//If we are at the beginning
					} else if (index == 0) {
						//Update index
						index += 1;
						this.forward = true;
					} else if(this.forward) {
						// Between the ends the walker keeps its heading, whichever way a corner
						// of the path turns it.
						index += 1;
					} else {
						index -= 1;
					}
				} else {
					index++;
					if (index == this.path.length) {
						index = 0;
					}
				}
				// Example for a back-and-forth path of 3 entries: from index 2 it targets 1 and
				// sets forward false, then targets 0; at 0 it targets 1 again with forward true.
				targetCol = this.path[index][0];
				targetRow = this.path[index][1];
				// The column is compared first, so a target off both axes is approached
				// horizontally; if the walker already stands on the target it returns without
				// counting a step.
				if(this.getColumn() < targetCol) newDir = 1;
				else if(this.getColumn() > targetCol) newDir = 3;
				else if(this.getRow() < targetRow) newDir = 2;
				else if(this.getRow() > targetRow) newDir = 0;
				else return;
				this.setDirection(newDir);
				this.moving = this.game.game.canStepForward(this);
				if(this.moving){
					//Looping or heading forward along the path
					if(reversed || this.forward) {
						//Mark next pathIndex
						pathIndex++;
					} else {
						//Mark next pathIndex
						pathIndex--;
					}
					// Only the upward wrap is needed: a back-and-forth walk turns at index 0
					// instead of going below it.
					if(pathIndex == this.path.length) {
						pathIndex = 0;
					}
				}
			}
			if(this.moving) this.moveStep(this.direction, 4, 4);
			stepCount++;
			if(stepCount >= 4) {stepCount = 0;}
		} catch (Exception error) {
            error.printStackTrace();
        }
	}

}
