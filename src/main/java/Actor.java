/*
 * Drives one fighter, the player (team 0) or an enemy (team 1), through a state machine of byte
 * codes. On each tick, update counts down the buff, combo and popup timers and lets enemies pick a
 * command by chance. updateState then acts on state and command, and updateAnimation picks the
 * frame and moves knocked-back fighters. Player keys reach the same command field through
 * handleKey, so both sides run the same code. Attacks test a box in hitArea and deal damage in
 * applyHit; draw adds popup text and any shot on top of the sprite. Several transitions reset
 * stateTimer to 0, and later phases count their durations from it.
 */
import javax.microedition.lcdui.Canvas;

public final class Actor extends Sprite {

	/**
	 * Codes used below: 0 idle, 1 walking, 2 melee, 3 special attack, 4 shooting, 5 stagger, 6
	 * down and blinking, 7 picking up, 8 knocked back.
	 */
	private byte state; // 角色狀態
	private byte team; // 角色分區
	private byte facing; // 顯示角色朝向 (0: 右, 2: 左)
	/**
	 * Codes: 0 right, 1 down, 2 left, 3 up, 4 attack, 5 special, 6 to 9 force states 5 to 8, 10
	 * fire. -1 means none, and in idle or walking it returns the fighter to state 0.
	 */
	private byte command; // 準備選擇的行為

	private byte speed = 3; // 橫向移動速度
	private byte vSpeed = 3; // 縱向移動速度
	private byte aggression = 60; // 攻擊機率

	/**
	 * Ticks since the current state began. update increments it first, so after a reset to 0 the
	 * next update sees 1.
	 */
	private int stateTimer;
	/**
	 * Ticks an enemy still waits before its next decision.
	 */
	private int thinkDelay;
	private int hits; // 攻擊計數
	private int comboTimer; // 計時重置攻擊次數

	private short kind; // 角色編號
	private byte slot; // 在 GameScreen 單位陣列中的欄位
	private byte level;

	private int maxHp = 100; // 最大生命值
	private int hp = 100; // 當前生命值
	private int powerTimer = 0; // 強化計時器
	private int speedTimer = 0; // 加速計時器

	private byte weapon; // 裝備武器 (0: 無, 1: 震波, 2: 蛇炮)
	private int shotX; // 發射物體座標
	private int shotY; // 發射物體座標
	private int projectileTimer; // 發射畫面顯示計時器

	private String popupText; // 畫面上方文字
	private int popupTimer; // 畫面上方文字顯示計時器
	private Player popupLabel; // 文字顯示工具

	public Actor(short kind, byte team, byte slot) {
		// Nine frame slots are allocated and the switch fills slots 0 to 7 per kind. Slots left
		// unset keep zero size, which Sprite.draw treats as the whole image.
		super(kind, (byte) 9);
		this.team = team;
		this.kind = kind;
		this.slot = slot;
		switch (kind) {
			case 11:
				// Hebe
				setFrame(0, 32, 56, 0, 17, 55);
				setFrame(1, 27, 56, 32, 17, 55);
				setFrame(2, 33, 56, 59, 16, 55);
				setFrame(3, 48, 56, 92, 18, 55);
				setFrame(4, 52, 56, 140, 20, 55);
				setFrame(5, 31, 56, 192, 17, 55);
				setFrame(6, 28, 56, 223, 15, 55);
				setFrame(7, 59, 56, 251, 25, 52);
				break;
			case 12:
				// Pica
				setFrame(0, 22, 56, 0, 7, 55);
				setFrame(1, 18, 56, 22, 9, 55);
				setFrame(2, 35, 56, 40, 13, 55);
				setFrame(3, 35, 56, 40, 13, 55);
				setFrame(4, 41, 56, 75, 10, 55);
				setFrame(5, 32, 56, 116, 12, 55);
				setFrame(6, 25, 56, 148, 10, 55);
				setFrame(7, 54, 56, 174, 16, 50);
				this.weapon = 1;
				break;
			case 13:
				// Vivi
				setFrame(0, 38, 60, 0, 16, 58);
				setFrame(1, 39, 60, 38, 17, 58);
				setFrame(2, 50, 60, 77, 17, 58);
				setFrame(3, 50, 60, 77, 17, 58);
				setFrame(4, 62, 60, 127, 23, 58);
				setFrame(5, 39, 60, 189, 20, 58);
				setFrame(6, 37, 60, 228, 16, 58);
				setFrame(7, 59, 60, 265, 23, 51);
				this.weapon = 2;
				break;
			case 14:
				// Tiki
				setFrame(0, 35, 60, 0, 16, 58);
				setFrame(1, 35, 60, 35, 17, 58);
				setFrame(2, 35, 60, 35, 17, 58);
				setFrame(3, 39, 60, 70, 17, 58);
				setFrame(5, 36, 60, 109, 17, 58);
				setFrame(7, 58, 60, 145, 23, 51);
				break;
			case 15:
				// Valen
				setFrame(0, 40, 61, 0, 23, 60);
				setFrame(1, 47, 61, 40, 24, 60);
				setFrame(2, 47, 61, 40, 23, 60);
				setFrame(4, 45, 61, 87, 26, 60);
				setFrame(5, 49, 61, 132, 26, 60);
				setFrame(7, 65, 61, 181, 25, 53);
				break;
			case 16:
				// Storm
				setFrame(0, 38, 65, 0, 17, 62);
				setFrame(1, 39, 65, 38, 18, 62);
				setFrame(2, 39, 65, 38, 18, 62);
				setFrame(3, 43, 65, 77, 24, 62);
				setFrame(4, 53, 65, 120, 20, 62);
				setFrame(5, 39, 65, 173, 19, 62);
				setFrame(7, 60, 65, 212, 22, 55);
				break;
		}
		if (team == 0) {
			this.facing = 0;
		} else {
			this.facing = 2;
		}
		this.command = -1;
		this.state = 0;
		// setTile(3, 7) places the fighter at pixel (48, 172) until it is moved.
		setTile(3, 7);
	}

	public final void update(TileMap tiles, Actor player,
			Actor[] enemies, GameScreen screen) {
		this.stateTimer++;
		// 計時結束後重置攻擊次數 (需搭配 comboTimer)
		if (this.comboTimer > 0) {
			if (--this.comboTimer == 0) {
				this.hits = 0;
			}
		}
		// 強化咒計時
		if (this.powerTimer > 0) {
			--this.powerTimer;
		}
		// 加速咒計時
		if (this.speedTimer > 0) {
			--this.speedTimer;
			// While the speed buff runs, both speeds are forced to 4 each tick. The tick that
			// brings the timer to 0 restores 3.
			this.vSpeed = this.speed = 4;
			if (this.speedTimer == 0) {
				this.vSpeed = this.speed = 3;
			}
		}
		// 閃爍訊息計時
		if (this.popupTimer > 0) {
			--this.popupTimer;
		}
		// Only enemies think; the player's command comes from handleKey.
		if (this.team == 1) {
			think(player);
		}
		updateState(tiles, player, enemies, screen);
		updateAnimation(tiles);
	}

	private final void think(Actor player) {
		if (this.thinkDelay != 0) {
			this.thinkDelay--;
			return;
		} else {
			// randomInt(6) returns 0 to 5, so an enemy waits 3 to 8 ticks between decisions.
			this.thinkDelay = 3 + GameCanvas.randomInt(6);
		}
		// With the default aggression of 60, about 60 in 100 decisions act. The rest clear the
		// command, so the enemy stands idle.
		if (!rollChance(this.aggression)) {
			this.command = -1;
			return;
		}
		chooseAction(player);
		// aimAtTarget runs after chooseAction, so an attack choice overrides the move just picked.
		aimAtTarget(player, this.aggression);
	}

	/**
	 * 類 AI 指令集成
	 * 
	 * @param player
	 */
	private final void chooseAction(Actor player) {
		int direction;
		// A positive distance means the target is to the right.
		int distance = player.getPosX() - getPosX();
		// 與對象距離
		direction = 0;
		switch (this.kind) {
		// 貓族：喜菈(11), 皮卡(12), 碧碧(13), 蒂琪(14)
		// 狐妖：嚴峰(15), 銀狼(16)
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				// Example: a distance of 100 gives command 0 (walk right). A distance of 40 picks
				// 0 to 3 at random, with 2 (left) turned into 0.
				if (distance > 0) {
					if (distance < 88) {
						// 對象在右側近距離：隨機行動，但不後退
						this.command = (byte) GameCanvas.randomInt(4);
						if (this.command == 2) {
							this.command = 0;
						}
					} else {
						this.command = 0;
					}
				}
				// Targets on the left side count only within 176 px. Farther away, command keeps
				// its previous value.
				if (distance <= 0 && -distance < 176) {
					if (-distance < 88) {
						// 對象在左側近距離：隨機行動，但不向右
						this.command = (byte) GameCanvas.randomInt(4);
						if (this.command == 0) {
							this.command = 2;
						}
					} else {
						this.command = 2;
					}
				}
				break;
		}
	}

	private final void aimAtTarget(Actor player, int aggression) {
		// A knocked-back target (state 8) is not aimed at, and facing is left unchanged.
		if (player.state == 8) {
			return;
		}
		// 與對象距離
		int xDistance = player.getPosX() - getPosX();
		int yDistance = player.getPosY() - getPosY();
		// 貓族：喜菈(11), 皮卡(12), 碧碧(13), 蒂琪(14)
		// 狐妖：嚴峰(15), 銀狼(16)
		switch (this.kind) {
			case 11:
				// 喜菈
				if (rollChance(aggression)
						&& absolute(xDistance) < 30
						&& absolute(yDistance) < 10) {
					this.command = rollChance(50) ? (byte) 4 : (byte) 5;
					if (xDistance < 0) {
						this.facing = 2;
					} else {
						this.facing = 0;
					}
				}
				break;
			case 12:
				// 皮卡
			case 13:
				// 碧碧
				if (rollChance(aggression)
						&& absolute(xDistance) < 80
						&& absolute(yDistance) < 10) {
					// 發射蛇炮
					this.command = 10;
					if (xDistance < 0) {
						this.facing = 2;
					} else {
						this.facing = 0;
					}
				}
				// This closer check runs after the shot check, so within 30 px a successful roll
				// replaces the shot with special attack 5.
				if (rollChance(aggression)
						&& absolute(xDistance) < 30
						&& absolute(yDistance) < 10) {
					this.command = 5;
					if (xDistance < 0) {
						this.facing = 2;
					} else {
						this.facing = 0;
					}
				}
				break;
			case 14:
				// 蒂琪
				if (rollChance(aggression)
						&& absolute(xDistance) < 30
						&& absolute(yDistance) < 10) {
					this.command = 4;
					if (xDistance < 0) {
						this.facing = 2;
					} else {
						this.facing = 0;
					}
				}
				break;
			case 15:
				// 嚴峰
				if (rollChance(aggression)
						&& absolute(xDistance) < 50
						&& absolute(yDistance) < 10) {
					this.command = 5;
					if (xDistance < 0) {
						this.facing = 2;
					} else {
						this.facing = 0;
					}
				}
				break;
			case 16:
				// 銀狼
				if (rollChance(aggression)
						&& absolute(xDistance) < 30
						&& absolute(yDistance) < 10) {
					this.command = 4;
					if (xDistance < 0) {
						this.facing = 2;
					} else {
						this.facing = 0;
					}
				}
				// When both checks succeed, the 80 px check for command 5 overrides the 30 px
				// melee choice made above.
				if (rollChance(aggression)
						&& absolute(xDistance) < 80
						&& absolute(yDistance) < 10) {
					this.command = 5;
					if (xDistance < 0) {
						this.facing = 2;
					} else {
						this.facing = 0;
					}
				}
				break;
		}
	}

	private final boolean rollChance(int chance) {
		// randomInt(100) gives 0 to 99, so chance is a percentage: rollChance(60) succeeds for 60
		// of the 100 values, 0 never succeeds and 100 or more always does.
		if (GameCanvas.randomInt(100) < chance) {
			return true;
		}
		return false;
	}

	private final int absolute(int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}

	private final boolean overlaps(int x, int y, int boxX, int boxY, int w, int h) {
		// The comparisons are strict, so a point lying on the box edge does not count.
		if (x > boxX && x < boxX + w && y > boxY && y < boxY + h) {
			return true;
		}
		return false;
	}

	private final void hitArea(int x, int y, int width, int height,
			Actor player, Actor[] enemies) {
		// On the player side the player argument is passed as the attacker, and its state and
		// power decide the damage. Enemies pass themselves.
		if (this.team == 0) {
			// 玩家方攻擊，判斷有沒有敵人受到攻擊。
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i] == null) {
					continue;
				}
				// Only each enemy's anchor position is tested, not its frame area.
				if (overlaps(enemies[i].getPosX(), enemies[i].getPosY(),
						x, y, width, height)) {
					// 玩家角色打中一個敵人
					applyHit(player, enemies[i]);
				}
			}
		}
		if (this.team == 1) {
			// 敵方攻擊，判斷有沒有打中玩家。
			if (overlaps(player.getPosX(), player.getPosY(),
					x, y, width, height)) {
				applyHit(this, player);
			}
		}
	}

	private final void applyHit(Actor attacker, Actor target) {
		// Targets that are staggered, down, picking up or knocked back ignore further hits until
		// they leave those states.
		switch (target.getState()) {
			case 5: // 作用中。受到一般攻擊
			case 6: // 作用中。死亡狀態
			case 7: // 作用中。拾起道具
			case 8: // 作用中。受到特殊攻擊
				return;
		}
		// Damage depends on the attacker's current state; an attacker in any other state deals
		// nothing.
		switch (attacker.getState()) {
			case 2:
				// 受攻擊方生命減少，并進入受擊狀態
				if (attacker.getPowerTimer() > 0) {
					// 攻方為強化狀態，對方生命扣除 10 點
					target.setHp(target.getHp() - 10);
				} else {
					target.setHp(target.getHp() - 5);
				}
				// Example: a normal hit on 100 hp leaves 95 and a short stagger (state 5). A hit
				// that reaches 0 knocks the target back instead, which leads to the down state.
				if (target.hp > 0) {
					// 進入受攻狀態
					target.setState((byte) 5);
				} else {
					target.setState((byte) 8);
					// 面向攻擊方
					target.facing = (this.facing == 0) ? (byte) 2 : (byte) 0;
				}
				if (attacker.team == 0) {
					// 玩家攻擊到敵方單位，增加遊戲分數。
					Game.setScore(Game.getScore() + 10);
				}
				if (attacker.kind == 11) {
					// 記錄攻擊次數
					this.hits++;
				}
				break;
			// Special and shot states always knock back: 100 hp becomes 85, or 75 with the power
			// buff.
			case 3:
			case 4:
				if (attacker.getPowerTimer() > 0) {
					// 攻方為強化狀態，對方生命扣除 25 點
					target.setHp(target.getHp() - 25);
				} else {
					target.setHp(target.getHp() - 15);
				}
				target.setState((byte) 8);
				// 面向攻擊方
				target.facing = (this.facing == 0) ? (byte) 2 : (byte) 0;
				if (attacker.team == 0) {
					// 玩家攻擊到敵方單位，增加遊戲分數。
					Game.setScore(Game.getScore() + 20);
				}
				break;
		}
	}

	/**
	 * 根據當前狀態處理移動、攻擊或受擊，並判斷是否結束收招。狀態結束轉回一般狀態。
	 * 
	 * @param tiles
	 * @param player
	 * @param enemies
	 * @param screen
	 */
	private final void updateState(TileMap tiles, Actor player,
			Actor[] enemies, GameScreen screen) {
		switch (this.state) {
			case 0:
			case 1:
				// 一般狀態：執行移動指令
				executeCommand(tiles);
				break;
			case 2:
				// 執行攻擊動作
				updateMeleeAttack(tiles, player, enemies);
				break;
			case 3:
				updateRangedAttack(tiles, player, enemies);
				break;
			case 5:
				// 受攻中
				if (this.stateTimer > 3) {
					this.state = 0;
				}
				break;
			case 6:
				// 死亡動畫時間
				if (this.stateTimer > 32) {
					if (this.hp > 0) {
						// 生命大於 0，回到一般狀態。
						this.state = 0;
					} else {
						// 死亡動畫結束
						this.visible = false;
						if (this.team == 1) {
							// 擊敗敵人，增加分數
							Game.setScore(Game.getScore() + 100);
							// 從場上移除倒下的敵人 (slot 是它的單位欄位)。
							screen.removeUnit(this.slot);
						} else {
							// 玩家死亡
							screen.onPlayerDown();
						}
					}
				}
				break;
			case 7:
				// 取得道具
				if (this.stateTimer > 6) {
					this.state = 0;
				}
				break;
			case 8:
				// 等待受擊動畫結束
				if (this.stateTimer > 36) {
					if (this.hp > 0) {
						this.state = 0;
					} else {
						// 死亡動畫
						this.state = 6;
						this.stateTimer = 0;
					}
				}
				break;
		}
		// 處理彈道軌跡與碰撞判斷
		if (this.projectileTimer >= 0) {
			--this.projectileTimer;
			updateProjectile(player, enemies);
		}
	}

	/**
	 * 致能或消除動畫效果。
	 * 
	 * @param tiles
	 */
	private final void updateAnimation(TileMap tiles) {
		switch (this.state) {
			case 0:
				// cameraY is cleared here so that a leftover knockback bounce does not offset the
				// idle or walking sprite.
				this.cameraY = 0;
				// Facing 2 mirrors every frame; facing 0 draws it unmirrored.
				setFrameMirrored((byte) 0, this.facing != 0);
				break;
			case 1:
				// 移動中切換走路影格
				this.cameraY = 0;
				// Walk cycle: frame 0 for four ticks, then frame 1 for four, taken from stateTimer
				// mod 8.
				setFrameMirrored((byte) (this.stateTimer % 8 < 4 ? 0 : 1),
						this.facing != 0);
				break;
			case 2:
				// 動畫
				setFrameMirrored((byte) (this.stateTimer < 2 ? 2 : 3),
						this.facing != 0);
				break;
			case 3:
				setFrameMirrored((byte) 4, this.facing != 0);
				break;
			case 4:
				setFrameMirrored((byte) (this.stateTimer < 2 ? 2 : 3),
						this.facing != 0);
				break;
			case 5:
				// 受擊中，顯示受擊影格
				setFrameMirrored((byte) 5, this.facing != 0);
				break;
			case 6:
				// 死亡中動畫效果
				this.cameraY = 0;
				// Blink: visible for 4 ticks, hidden for 4. An actor still down when the animation
				// ends stays hidden.
				if ((this.hp > 0 || this.stateTimer <= 32) && (this.stateTimer % 8) / 4 == 0) {
					setFrameMirrored((byte) 7, this.facing != 0);
					this.visible = true;
				} else {
					this.visible = false;
				}
				break;
			case 7:
				// 取得道具動畫
				setFrameMirrored((byte) 6, this.facing != 0);
				break;
			case 8: {
				// 受攻動畫
				setFrameMirrored((byte) 7, this.facing != 0);
				// Slide away from the facing direction, at double speed for the first 16 ticks.
				// The move is made only when the new x is walkable.
				int shift = this.stateTimer < 16 ? this.speed * 2 : this.speed;
				if (tiles.isWalkable(this.posX + (this.facing == 0 ? -shift : shift), this.posY)) {
					this.posX += this.facing == 0 ? -shift : shift;
				}
				// 受擊時的彈跳位移
				if (this.stateTimer < 9) {
					this.cameraY += this.vSpeed * 2;
				} else if (this.stateTimer < 17) {
					this.cameraY -= this.vSpeed * 2;
				} else if (this.stateTimer < 25) {
					this.cameraY += this.vSpeed;
				} else if (this.stateTimer < 33) {
					this.cameraY -= this.vSpeed;
				}
				break;
			}
		}
	}

	private final void executeCommand(TileMap tiles) {
		switch (this.command) {
			// Movement commands are not cleared here, so a held direction repeats every tick until
			// clearCommand runs or another key is pressed.
			case 0: // 前進
				// The horizontal probe checks 16 px beyond the new x; vertical moves check only
				// the new point itself.
				if (tiles.isWalkable(this.posX + this.speed + 16, this.posY)) {
					this.posX += this.speed;
				}
				this.facing = 0;
				this.state = 1;
				break;
			case 1: // 下移
				if (tiles.isWalkable(this.posX, this.posY + this.vSpeed)) {
					this.posY += this.vSpeed;
				}
				this.state = 1;
				break;
			case 2: // 後退
				if (tiles.isWalkable(this.posX - this.speed - 16, this.posY)) {
					this.posX -= this.speed;
				}
				this.facing = 2;
				this.state = 1;
				break;
			case 3: // 上移
				if (tiles.isWalkable(this.posX, this.posY - this.vSpeed)) {
					this.posY -= this.vSpeed;
				}
				this.state = 1;
				break;
			case 4: // 攻擊
				if (this.team == 0) {
					// 攻擊音效
					SoundPlayer.playSound(1, false);
				}
				this.state = 2;
				this.stateTimer = 0;
				this.command = -1;
				// Hebe's combo: each attack sets a 10-tick window, and update zeroes hits when the
				// window runs out. Once three hits are counted, the next attack becomes special
				// state 3 and the count restarts.
				if (this.kind == 11) {
					// 連續敲打次數
					if (this.hits < 3) {
						this.comboTimer = 10;
					} else {
						this.hits = 0;
						this.comboTimer = 0;
						this.state = 3;
					}
				}
				break;
			case 5: // 震波
				if (this.team == 0) {
					// 攻擊音效
					SoundPlayer.playSound(5, false);
				}
				this.state = 3;
				this.stateTimer = 0;
				this.command = -1;
				break;
			case 6: // 受攻
				this.state = 5;
				this.stateTimer = 0;
				break;
			case 7: // 死亡
				this.state = 6;
				this.stateTimer = 0;
				break;
			case 8: // 拾起
				this.state = 7;
				this.stateTimer = 0;
				break;
			case 9: // 碰撞受攻擊
				this.state = 8;
				this.stateTimer = 0;
				break;
			case 10: // 發射
				if (this.team == 0) {
					// 攻擊音效
					SoundPlayer.playSound(1, false);
				}
				// While a shot is still in flight the command stays 10, so firing is retried each
				// tick until the timer runs down.
				if (this.projectileTimer > 0) {
					// 子彈軌跡動畫中
					return;
				} else {
					if (this.team == 0) {
						// 攻擊音效
						SoundPlayer.playSound(1, false);
					}
					this.state = 4;
					this.stateTimer = 0;
					this.projectileTimer = 15;
					// Weapon 2 shots start 25 px ahead of the fighter in its facing direction;
					// other weapons start at its x.
					if (this.weapon == 2) {
						this.shotX = (this.facing == 0 ?
								(this.posX + 25) : (this.posX - 25));
					} else {
						this.shotX = this.posX;
					}
					this.shotY = this.posY;
					this.command = -1;
				}
				break;
			// This also covers -1: with no command, a walking fighter drops back to idle.
			default:
				this.state = 0;
				break;
		}
	}

	private final void updateMeleeAttack(TileMap tiles, Actor player,
			Actor[] enemies) {
		switch (this.kind) {
			case 11:
				// 喜菈
			case 12:
				// 皮卡
			case 13:
				// 碧碧
			case 14:
				// 蒂琪
				if (this.stateTimer > 2) {
					// Hit box: 50×20 in front, from x to x+50 when facing right or from x-50 to x
					// when facing left, y ±10. It is tested on every tick after tick 2 until the
					// swing ends after tick 4; the state check in applyHit blocks repeated hits.
					hitArea(this.facing == 0 ? getPosX() : getPosX() - 50,
							getPosY() - 10, 50, 20, player, enemies);
				}
				if (this.stateTimer > 4) {
					this.state = 0;
				}
				break;
			case 15:
				// 嚴峰
				break;
			case 16:
				// 銀狼
				if (this.stateTimer > 1) {
					hitArea(this.facing == 0 ?
							getPosX() : getPosX() - 50,
							getPosY() - 10, 50, 20, player, enemies);
				}
				if (this.stateTimer > 6) {
					this.state = 0;
				}
		}
	}

	private final void updateRangedAttack(TileMap tiles, Actor player,
			Actor[] enemies) {
		switch (this.kind) {
			case 11:
				// 喜菈
			case 12:
				// 皮卡
			case 13:
				// 碧碧
				if (this.stateTimer > 2) {
					hitArea(this.facing == 0 ?
							getPosX() : getPosX() - 50, getPosY() - 10, 50, 20, player, enemies);
				}
				if (this.stateTimer > 6) {
					this.state = 0;
				}
				break;
			case 14:
				// 蒂琪
				break;
			case 15:
				// 嚴峰
			case 16:
				// 銀狼
				if (this.facing == 2) {
					if (tiles.isWalkable(this.posX - this.speed * 3, this.posY)) {
						this.posX -= this.speed * 3;
					}
				} else {
					if (tiles.isWalkable(this.posX + this.speed * 3, this.posY)) {
						this.posX += this.speed * 3;
					}
				}
				if (this.stateTimer > 3) {
					hitArea(getPosX() - 50, getPosY() - 10, 100, 20, player, enemies);
				}
				if (this.stateTimer > 6) {
					this.state = 0;
				}
				break;
		}
	}

	private final void updateProjectile(Actor player, Actor[] enemies) {
		// 清除攻擊狀態。
		if (this.state == 4 && this.stateTimer >= 15) {
			this.state = 0;
		}
		// 清除攻擊能力
		if (this.projectileTimer == 0) {
			// Hebe's picked-up weapon lasts one shot and is cleared when the timer reaches 0.
			// Kinds 12 and 13 keep theirs.
			if (this.kind == 11) {
				this.weapon = 0;
			}
		}
		// 移動當前座標
		this.shotX += (this.facing == 2) ? -6 : 6;
		// The shot moves 6 px per tick and tests a 20×20 box on the facing side of its x.
		hitArea(this.facing == 0 ? this.shotX : this.shotX - 20,
				this.shotY - 10, 20, 20, player, enemies);
	}

	public final void clearCommand(int keyCode) {
		// Clears whatever command is held; keyCode is not used.
		this.command = -1;
	}

	public final void handleKey(int keyCode, GameScreen screen) {
		// Negative codes are the FullCanvas arrow and select keys.
		switch (keyCode) {
			case -4:
			case Canvas.KEY_NUM6: // 到右
				this.command = 0;
				break;
			case -2:
			case Canvas.KEY_NUM8: // 下
				this.command = 1;
				break;
			case -3:
			case Canvas.KEY_NUM4: // 到左
				this.command = 2;
				break;
			case -1:
			case Canvas.KEY_NUM2: // 上
				this.command = 3;
				break;
			case -5:
			case Canvas.KEY_NUM5: // 動作
				// Action key priority: pick up an overlapping item if one is found, else fire when
				// holding a weapon, else a plain attack.
				if (pickUpItem(screen)) {
					this.command = 8;
					this.state = 7;
					this.stateTimer = 0;
				} else if (this.weapon != 0) {
					this.command = 10;
				} else {
					this.command = 4;
				}
				break;
			case Canvas.KEY_NUM9: // 指定動作
			case Canvas.KEY_NUM3:
				this.command = 5;
				break;
		}
	}

	private final boolean pickUpItem(GameScreen screen) {
		// Items can be picked up only while idle.
		if (this.state != 0) {
			return false;
		}
		Sprite[] allItems = screen.getEffects();
		for (int i = 0; i < allItems.length; i++) {
			if (allItems[i] == null) {
				continue;
			}
			// The pickup area is 50×20 centered on the fighter; only the first overlapping item in
			// the array is taken.
			if (overlaps(allItems[i].getPosX(), allItems[i].getPosY(),
					getPosX() - 25, getPosY() - 10, 50, 20)) {
				switch (allItems[i].getSpriteId()) {
					case 34: // 回血
						setHp(this.hp + 30);
						this.popupText = "HP up!";
						this.popupTimer = 10;
						break;
					case 30: // 攻++
						this.powerTimer = 100;
						this.popupText = "Power up!";
						this.popupTimer = 10;
						break;
					case 31: // 移++
						this.speedTimer = 100;
						this.popupText = "Speed up!";
						this.popupTimer = 10;
						break;
					case 32: // 攻+武器
						if (this.kind == 11) {
							// 只有喜拉
							this.weapon = 1;
						}
				}
				// 移除拾起的道具
				screen.removeEffect(i);
				return true;
			}
		}
		return false;
	}

	private final void setState(byte state) {
		// Durations of the new state count from this reset. Only the player plays the hit sound,
		// for states 5 and 8.
		this.stateTimer = 0;
		// 玩家受擊時播放音效
		if (this.team == 0) {
			if (state == 5 || state == 8) {
				// 受攻擊音效
				SoundPlayer.playSound(3, false);
			}
		}
		this.state = state;
	}

	public final void setTile(int x, int y) {
		// 16 px tiles with a 60 px vertical offset, e.g. (3, 7) becomes (48, 172).
		this.posX = x * 16;
		this.posY = y * 16 + 60;
	}

	public final byte getState() {
		return this.state;
	}

	public final int getHp() {
		return this.hp;
	}

	public final int getMaxHp() {
		return this.maxHp;
	}

	public final void setHp(int value) {
		// Clamps to 0 to maxHp: 90 + 30 with maxHp 100 stores 100, and negative results store 0.
		if (value < 0) {
			this.hp = 0;
		} else if (value > this.maxHp) {
			this.hp = this.maxHp;
		} else {
			this.hp = value;
		}
	}

	public final short getKind() {
		return this.kind;
	}

	public final int getPowerTimer() {
		return this.powerTimer;
	}

	public final void draw(ImageCanvas g, int absX, int absY) {
		super.draw(g, absX, absY);
		// 文字訊息
		if (this.popupTimer > 0 && this.popupText != null) {
			// The label is created on first use. The text is centered over x and drawn 70 px
			// above. Because y adds popupTimer, the text rises 1 px per tick as the timer counts
			// from 10 to 1.
			if (this.popupLabel == null) {
				this.popupLabel = new Player((short) 8, Game.textWidths,
						(byte) 11, Game.textChars);
			}
			this.popupLabel.draw(g,
					this.posX - this.popupLabel.textWidth(this.popupText) / 2
					- absX, this.posY - absY - 70 + this.popupTimer,
					this.popupText);
		}
		// 攻擊彈道
		if (this.projectileTimer >= 0) {
			int bulletIdx = 0;
			if (this.weapon == 1) {
				// 震波子彈
				bulletIdx = 23;
			} else if (this.weapon == 2) {
				// 炸彈子彈
				bulletIdx = 22;
			} else {
				return;
			}
			// The bullet image holds two frames side by side, so half its width is one frame.
			// Facing left takes the right half through the negative source offset, centered on the
			// shot 40 px higher.
			int frameWidth = g.getImageWidth(bulletIdx) / 2;
			int frameHeight = g.getImageHeight(bulletIdx);
			int bulletOffsetX = this.facing == 0 ? 0 : g.getImageWidth(bulletIdx) / 2;
			g.drawRegion(bulletIdx,
					this.shotX - frameWidth / 2 - absX,
					this.shotY - frameHeight / 2 - 40 - absY,
					frameWidth, frameHeight, -bulletOffsetX, 0);
		}
	}

	public final byte getLevel() {
		return this.level;
	}

	public final void setLevel(byte level) {
		this.level = level;
		// Only enemies at level 4 are strengthened: aggression 60 becomes 90, maxHp 100 becomes
		// 300 and current hp triples. Each such call multiplies again.
		if (this.team == 1 && this.level == 4) {
			this.aggression = (byte) (this.aggression * 3 / 2);
			this.maxHp *= 3;
			this.hp *= 3;
		}
	}
}
