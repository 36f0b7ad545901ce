package app.tuner;

import java.util.ArrayList;

/** Contains note names in eight notation systems.
 * Notes are numbered from C=0 to B=11 . Sharps return the same letter as their associated lower note. 
 * Flats return the same letter as their associated higher note. 
 */
public final class NoteNames {

	/** [system][sharp or flat][note] */
	public static final String[][][] noteNames = {
		{ // ---------------------- 0 North American/Us ----------------------------------
			{ "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" }, // sharp
			{ "C", "D♭",  "D", "E♭",  "E", "F", "G♭", "G", "A♭", "A", "B♭",  "B" } // flat
		},
		{ // ---------------------- 1 Latin/Ap --------------------------------------------------
			{ "Do", "Do#", "Ré", "Ré#", "Mi", "Fa", "Fa#", "Sol", "Sol#", "La", "La#", "Si"  }, // sharp
			{ "Do", "Ré♭", "Ré", "Mi♭",  "Mi", "Fa", "Sol♭", "Sol", "La♭",  "La", "Si♭",  "Si"  }  // flat
		},
		{ // ---------------------- 2 ----------------------------------------------
			{ "ö", "ö#", "÷", "÷#", "ø", "ù", "ù#", "ú",  "ú#", "û",  "û#", "ü" },  // sharp
			{ "ö", "÷♭", "÷", "ø♭", "ø", "ù", "ú♭", "ú",  "û♭",  "û",  "ü♭", "ü" }   // flat
		},
		{ // ---------------------- 3 Thai ----------------------------------------------
			{ "ด", "ด#", "ร", "ร#", "ม", "ฟ", "ฟ#", "ซ", "ซ#", "ล", "ล#", "ท" }, // sharp
			{ "ด", "ร♭",  "ร", "ม♭",  "ม", "ฟ", "ซ♭", "ซ", "ล♭",  "ล", "ท♭",  "ท"  }  // flat
		},
		{ // ---------------------- 4 Japanese ----------------------------------------------
			{ "ド", "ド#", "レ", "レ#", "ミ", "ァ", "ァ#", "ソ",  "ソ#", "ラ",  "ラ#", "シ" }, // sharp
			{ "ド", "レ♭", "レ", "ミ♭",  "ミ", "ァ", "ソ♭", "ソ",  "ラ♭",  "ラ",  "シ♭", "シ" }  // flat
		},
		{ // ---------------------- 5 Indian (Devanagari) ----------------------------------------
			{ "सा", "रे", "रे",  "ग", "ग", "म", "म'", "प", "ध", "ध", "नी", "नी" }, // sharp
			{ "सा", "रे", "रे",  "ग", "ग", "म", "म'", "प", "ध", "ध", "नी", "नी" }  // flat
		},
		{ // ---------------------- 6 Indian (Latin) ----------------------------------------------
			{ "Sa", "Re", "Re",  "Ga", "Ga", "Ma", "Ma'", "Pa", "Dha", "Dha", "Ni", "Ni" }, // sharp
			{ "Sa", "Re", "Re",  "Ga", "Ga", "Ma", "Ma'", "Pa", "Dha", "Dha", "Ni", "Ni" }  // flat
		},
		{ // ---------------------- 7 Indian (abbreviated) ----------------------------------------
			{ "S", "r",  "R", "g",  "G", "m", "M", "P",  "d", "D", "n", "N" }, // sharp
			{ "S", "r",  "R", "g",  "G", "m", "M", "P",  "d", "D", "n", "N" }  // flat
		}
	};
    
    public static boolean isBlackKey(int code) {
        // A negative code gives a negative remainder, so it never counts as a black key.
        int noteIdx = code % 12;
        return (noteIdx == 1 || noteIdx == 3 || noteIdx == 6 || noteIdx == 8 || noteIdx == 10);
    }
    
    /**
     * This compares the whole code, not code % 12, so only 5, 6 and 7 in the lowest octave match.
     */
    public static boolean isMidRange(int code) {
        return (code == 5 || code == 6 || code == 7);
    }

    /**
     * These are the black keys except index 6.
     */
    public static boolean isSharpOnly(int code) {
        int noteIdx = code % 12;
        return (noteIdx == 1 || noteIdx == 3 || noteIdx == 8 || noteIdx == 10);
    }

    /**
     * This compares the whole code, so only 5 and 6 in the lowest octave match.
     */
    public static boolean isFourthOrTritone(int code) {
        return (code == 5 || code == 6);
    }

    /**
     * Returns the textual representation of a note.
     * @param code note number, 12 per octave, C=0 to B=11 in the lowest octave
     * @param system notation system (English, Latin, etc)
     * @param accidental 0 = natural/sharp, 1 = flat
     * @param octave if true, a register will be included
     * @return a textual representation
     */
    public static String noteName(int code, int system, int accidental, boolean octave) {
    	
    	// The system and accidental wrap, so system 9 selects system 1. Negative values still give
    	// a negative index.
    	int ns = system % 8;
    	int na = accidental % 2;
    	
        String c;
        
        // The register is clamped to 0..7 so that digits[r] stays in range. For example, code 60
        // gives r = 5.
        int r = code / 12;
        if (r < 0) r = 0;
        if (r > 7) r = 7;
        
        // For Latin names, the accidental is removed, the register is inserted, and the accidental
        // is re-appended. Code 13 with a sharp gives "Do0#". Registers here are one lower than in
        // other systems, and r = 0 gives "-1".
        if (ns == 1) {
        	
        	c = noteNames[ns][na][code % 12];
        	// Each Latin black-key name ends in a single-character accidental, so removing one
        	// character leaves the bare syllable.
        	if (isBlackKey(code)) c = c.substring(0, c.length() - 1);
        	if (octave) c += r > 0 ? digits[r - 1] : "-1";
        	if (isBlackKey(code)) c += na == 0 ? "#" : "♭";
        	
        } else {
        	
        	// Other systems append the register directly. Code 13 in system 0 gives "C#1".
        	if (octave)
        		c = noteNames[ns][na][code % 12] + digits[r];
        	else
        		c = noteNames[ns][na][code % 12];
        }
        
        return c;
    }

    // ============== STRUCTURES ===========================

    public static final class IntPair {

        // used for pairing an integer with an integer
        public IntPair(int first, int second) {
            // The arguments are stored as given; low is not checked against high.
            this.low = first;
            this.high = second;
        }

        public int low;
        public int high;
    }

    public static final class NoteGroup {

        public String label;
        /** character ranges of the label to underline */
        public ArrayList<IntPair> items;
    }
    
    /** octave digits */
    public static final String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7" };

}
