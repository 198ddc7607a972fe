/*
 * Thirty sensitivity levels, each holding an integer threshold that falls as the level rises.
 */
package com.velbefen.shake;

enum SensorSensitivityLevel{
	/**
	 * The values fall by 2 from LEVEL1 (40) to LEVEL11 (20), then by 1 down to LEVEL30 (1). The
	 * seek bar maps progress p to LEVEL(p+1).
	 */
	LEVEL1(40),LEVEL2(38),LEVEL3(36),LEVEL4(34),LEVEL5(32),
	LEVEL6(30),LEVEL7(28),LEVEL8(26),LEVEL9(24),LEVEL10(22),
	LEVEL11(20),LEVEL12(19),LEVEL13(18),LEVEL14(17),LEVEL15(16),
	LEVEL16(15),LEVEL17(14),LEVEL18(13),LEVEL19(12),LEVEL20(11),
	LEVEL21(10),LEVEL22(9),LEVEL23(8),LEVEL24(7),LEVEL25(6),
	LEVEL26(5),LEVEL27(4),LEVEL28(3),LEVEL29(2),LEVEL30(1);
	
	private int value;
	
	private SensorSensitivityLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
