package app.tuner;

/** Tuner state: the current tune type, the detected frequency and the needle position. */
public final class Tuner {

	/** note indices used while positioning the needle */
    public static final class TunerState {    	
    	public int freqIdx = 0;
    	public int lowIdx = 0;
    	public int highIdx = 0;
    	public int cursor = 0;
    	public int upperBound = 0;
    }
    
    /** sample rates, in Hz */
    public static final int[] sampleRates = new int[] { 44100, 22050, 11025, 8000 };
    
    /** the current tune type */
    public static TuneType tuneType;
    
    /** note indices for the current reading */
    public static TunerState state = new TunerState();

    /** angle of one step on the needle scale, in degrees */
    public static float needleSpan;
    
    /** the most recently detected frequency */
    public static float frequency = 0.0f;
    
    /** the angle of the needle, in degrees */
    public static float needleAngle;
    
    public static int lowerIdx = 0;
    
    public static int rangeIdx = 0;
    
    /** offset, in cents, of the detected frequency from the nearest note */
    public static int centsOff = 0;
    
    /** allowable offset, in cents, that still counts as in tune */
    public static int tolerance = 5;

    public static boolean inTune = false;

    /** if true, the most recent pitch reading is within tolerance */
    public static boolean withinTolerance = false;

    public static float offset;
    
    /** true if the needle uses the fixed 30 degree scale */
    public static boolean usesFixedStep() {
		// Types 1 and 32 use a fixed 30 degree step. Other types spread 180 degrees over
		// offsets.length - 1 gaps; for example, 5 offsets give 45 degrees per gap.
		return tuneType.typeId == 1 || tuneType.typeId == 32;
	}

	/** Sets the current tune type and updates the needle scale. */
    public static void setTuneType(TuneType tuneType) {
    	
    	Tuner.tuneType = tuneType;
    	Tuner.needleSpan = (usesFixedStep() ? 30.0f : 180.0f / (Tuner.tuneType.offsets.length - 1));
    	if (!usesFixedStep())
    		updateNeedle();
    }

    public static void updateNeedle() {
    	
    	// A frequency of 0 means there is no reading, so the needle and flags are left unchanged.
    	if (frequency == 0.0f)
            return;

        withinTolerance = false;
        
        // Offsets are indices into PitchTable.frequencies and are assumed to be in ascending
        // order.
        if (state.freqIdx <= tuneType.offsets[0] && frequency < PitchTable.frequencies[tuneType.offsets[0]]) {

        	state.lowIdx = state.cursor;
        	state.highIdx = tuneType.offsets[0];
        	// 3986 * log10(ratio) approximates cents, since 1200 / log10(2) ≈ 3986. A ratio of
        	// 1.0595 gives about 100.
        	centsOff = (int) (3986 * Math.log10(frequency / PitchTable.frequencies[state.highIdx]));
            withinTolerance = Math.abs(centsOff) <= tolerance;
            
            // Below the lowest note, the needle moves 30 degrees per 50 cents around -90 and is
            // pinned at -120 beyond 50 cents flat. For example, -25 cents gives -105.
            needleAngle = centsOff < -50 ? (-90f - 30f) : (centsOff * 30.0f / 50.0f - 90f);

            return;
        }
        
		if (state.freqIdx >= tuneType.offsets[tuneType.offsets.length - 1] && frequency > PitchTable.frequencies[tuneType.offsets[tuneType.offsets.length - 1]]) {
			
			state.lowIdx = tuneType.offsets[tuneType.offsets.length - 1];
			state.highIdx = state.upperBound;
			centsOff = (int) (3986 * Math.log10(frequency / PitchTable.frequencies[state.lowIdx]));
			withinTolerance = Math.abs(centsOff) <= tolerance;
			
			// This mirrors the low end: +25 cents gives 105, and beyond +50 the needle is pinned
			// at 120.
			needleAngle = centsOff > 50 ? (90f + 30f) : (centsOff * 30.0f / 50.0f + 90f);
			
			return;
		}

        state.highIdx = tuneType.offsets[0];

        // find the two neighbouring notes around the detected frequency
        int i;
        // The loop finds the adjacent pair that brackets the frequency and keeps the nearer note.
        // Decrementing i makes i point at the lower note when that note is nearer.
        for (i = 1; i < tuneType.offsets.length; i++) {
        	
            state.lowIdx = state.highIdx;
            state.highIdx = tuneType.offsets[i];
            
            if (PitchTable.frequencies[state.lowIdx] <= frequency && frequency <= PitchTable.frequencies[state.highIdx]) {
            	
                int a = (int) (3986 * Math.log10(frequency / PitchTable.frequencies[state.lowIdx]));
                int b = (int) (3986 * Math.log10(PitchTable.frequencies[state.highIdx] / frequency));
                
                // On a tie, the upper note wins and centsOff is negative.
                if (a < b) {
                    centsOff = a;
                    i--;
                } else {
                    centsOff = b * -1;
                }
                
                withinTolerance = Math.abs(centsOff) <= tolerance;
                break;
            }
        }
        
        // This is half the pair's span in cents. Notes 2 semitones apart give 100.
        int ivlLenCts = 50 * (state.highIdx - state.lowIdx);
        // With no bracketing pair, the angle is left unchanged and withinTolerance stays false.
        if (i == tuneType.offsets.length)
        	return;
        
        // Example: i = 2, span 45, centsOff 20, ivlLenCts 100 gives -90 + 90 + 4.5 = 4.5 degrees.
        needleAngle = -90f + i * needleSpan + needleSpan / 2f * centsOff / ivlLenCts;
        // An exact hit snaps the frequency to the table value.
        if (centsOff == 0) Tuner.frequency = PitchTable.frequencies[state.freqIdx];
    }
}
