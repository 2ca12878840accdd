/*
 * Supplies single-letter strings as instance fields, each cut from one fixed source string whose
 * indexes 0 and 27 are dots and whose indexes 1 to 26 hold a to z. Lowercase fields take one
 * character with substring(n, n+1), uppercase fields take the same character and convert it, and
 * the single-letter aliases at the end reuse fields already built. All values are built at
 * construction, so an Alphabet object is needed to read any of them.
 */
package de.peldevel.apk.lightningwall.core;

import java.util.Locale;

/**
 * Final with only the implicit constructor; every field is an instance field, so each new Alphabet
 * rebuilds all of them.
 */
public final class Alphabet {
	/**
	 * Initializers run in declaration order, which the trailing aliases depend on: c = lowerC
	 * compiles only because lowerC is declared earlier, and moving an alias above its source is an
	 * illegal forward reference. Example: lowerC applies substring(3, 4) to the source string,
	 * giving "c", and c then copies that reference. Uppercasing uses Locale.ENGLISH because under
	 * a default Turkish locale "i" would become a dotted capital, so upperI would no longer equal
	 * "I". The dot field reads index 0, though index 27 holds the same character.
	 */
	public final String
		lowerA = ".abcdefghijklmnopqrstuvwxyz.".substring(1, 2),
		lowerB = ".abcdefghijklmnopqrstuvwxyz.".substring(2, 3),
		lowerC = ".abcdefghijklmnopqrstuvwxyz.".substring(3, 4),
		lowerD = ".abcdefghijklmnopqrstuvwxyz.".substring(4, 5),
		lowerE = ".abcdefghijklmnopqrstuvwxyz.".substring(5, 6),
		lowerF = ".abcdefghijklmnopqrstuvwxyz.".substring(6, 7),
		lowerG = ".abcdefghijklmnopqrstuvwxyz.".substring(7, 8),
		lowerH = ".abcdefghijklmnopqrstuvwxyz.".substring(8, 9),
		lowerI = ".abcdefghijklmnopqrstuvwxyz.".substring(9, 10),
		lowerJ = ".abcdefghijklmnopqrstuvwxyz.".substring(10, 11),
		lowerK = ".abcdefghijklmnopqrstuvwxyz.".substring(11, 12),
		lowerL = ".abcdefghijklmnopqrstuvwxyz.".substring(12, 13),
		lowerM = ".abcdefghijklmnopqrstuvwxyz.".substring(13, 14),
		lowerN = ".abcdefghijklmnopqrstuvwxyz.".substring(14, 15),
		lowerO = ".abcdefghijklmnopqrstuvwxyz.".substring(15, 16),
		lowerP = ".abcdefghijklmnopqrstuvwxyz.".substring(16, 17),
		lowerQ = ".abcdefghijklmnopqrstuvwxyz.".substring(17, 18),
		lowerR = ".abcdefghijklmnopqrstuvwxyz.".substring(18, 19),
		lowerS = ".abcdefghijklmnopqrstuvwxyz.".substring(19, 20),
		lowerT = ".abcdefghijklmnopqrstuvwxyz.".substring(20, 21),
		lowerU = ".abcdefghijklmnopqrstuvwxyz.".substring(21, 22),
		lowerV = ".abcdefghijklmnopqrstuvwxyz.".substring(22, 23),
		lowerW = ".abcdefghijklmnopqrstuvwxyz.".substring(23, 24),
		lowerX = ".abcdefghijklmnopqrstuvwxyz.".substring(24, 25),
		lowerY = ".abcdefghijklmnopqrstuvwxyz.".substring(25, 26),
		lowerZ = ".abcdefghijklmnopqrstuvwxyz.".substring(26, 27),
		dot = ".abcdefghijklmnopqrstuvwxyz.".substring(0, 1),
		
		upperA = ".abcdefghijklmnopqrstuvwxyz.".substring(1, 2).toUpperCase(Locale.ENGLISH),
		upperB = ".abcdefghijklmnopqrstuvwxyz.".substring(2, 3).toUpperCase(Locale.ENGLISH),
		upperC = ".abcdefghijklmnopqrstuvwxyz.".substring(3, 4).toUpperCase(Locale.ENGLISH),
		upperD = ".abcdefghijklmnopqrstuvwxyz.".substring(4, 5).toUpperCase(Locale.ENGLISH),
		upperE = ".abcdefghijklmnopqrstuvwxyz.".substring(5, 6).toUpperCase(Locale.ENGLISH),
		upperF = ".abcdefghijklmnopqrstuvwxyz.".substring(6, 7).toUpperCase(Locale.ENGLISH),
		upperG = ".abcdefghijklmnopqrstuvwxyz.".substring(7, 8).toUpperCase(Locale.ENGLISH),
		upperH = ".abcdefghijklmnopqrstuvwxyz.".substring(8, 9).toUpperCase(Locale.ENGLISH),
		upperI = ".abcdefghijklmnopqrstuvwxyz.".substring(9, 10).toUpperCase(Locale.ENGLISH),
		upperJ = ".abcdefghijklmnopqrstuvwxyz.".substring(10, 11).toUpperCase(Locale.ENGLISH),
		upperK = ".abcdefghijklmnopqrstuvwxyz.".substring(11, 12).toUpperCase(Locale.ENGLISH),
		upperL = ".abcdefghijklmnopqrstuvwxyz.".substring(12, 13).toUpperCase(Locale.ENGLISH),
		upperM = ".abcdefghijklmnopqrstuvwxyz.".substring(13, 14).toUpperCase(Locale.ENGLISH),
		upperN = ".abcdefghijklmnopqrstuvwxyz.".substring(14, 15).toUpperCase(Locale.ENGLISH),
		upperO = ".abcdefghijklmnopqrstuvwxyz.".substring(15, 16).toUpperCase(Locale.ENGLISH),
		upperP = ".abcdefghijklmnopqrstuvwxyz.".substring(16, 17).toUpperCase(Locale.ENGLISH),
		upperQ = ".abcdefghijklmnopqrstuvwxyz.".substring(17, 18).toUpperCase(Locale.ENGLISH),
		upperR = ".abcdefghijklmnopqrstuvwxyz.".substring(18, 19).toUpperCase(Locale.ENGLISH),
		upperS = ".abcdefghijklmnopqrstuvwxyz.".substring(19, 20).toUpperCase(Locale.ENGLISH),
		upperT = ".abcdefghijklmnopqrstuvwxyz.".substring(20, 21).toUpperCase(Locale.ENGLISH),
		upperU = ".abcdefghijklmnopqrstuvwxyz.".substring(21, 22).toUpperCase(Locale.ENGLISH),
		upperV = ".abcdefghijklmnopqrstuvwxyz.".substring(22, 23).toUpperCase(Locale.ENGLISH),
		upperW = ".abcdefghijklmnopqrstuvwxyz.".substring(23, 24).toUpperCase(Locale.ENGLISH),
		upperX = ".abcdefghijklmnopqrstuvwxyz.".substring(24, 25).toUpperCase(Locale.ENGLISH),
		upperY = ".abcdefghijklmnopqrstuvwxyz.".substring(25, 26).toUpperCase(Locale.ENGLISH),
		upperZ = ".abcdefghijklmnopqrstuvwxyz.".substring(26, 27).toUpperCase(Locale.ENGLISH),

		// each single-letter member holds the letter of its own name
		c = lowerC, e = lowerE, g = lowerG, h = lowerH, i = lowerI, k = lowerK, l = lowerL, m = lowerM,
		r = lowerR, t = lowerT, v = lowerV, w = lowerW, x = lowerX, z = lowerZ,
		A = upperA, N = upperN, T = upperT
	;
}
