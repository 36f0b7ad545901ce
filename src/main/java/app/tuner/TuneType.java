/*
 * Builds a TuneType from the tune_type string array, whose entries read
 * id:name:description:offsets with offsets separated by whitespace; for example "3:A:B:40 45"
 * gives typeId 3 and offsets {40, 45}. The notes field is left null.
 */
package app.tuner;

import android.content.Context;

import com.midador.carltune.R;

public final class TuneType {

	public int typeId;
	public String name;
	public String description;
	public int[] offsets;
	public NoteNames.NoteGroup notes;

	public static TuneType fromId(Context ctx, int typeId) {
		
		String[] types = ctx.getResources().getStringArray(R.array.tune_type);
		String key = String.valueOf(typeId);

		for (String s : types) {

			String[] kv = s.split(":");

			if (kv[0].equals(key)) {

				TuneType tt = new TuneType();
				tt.typeId = typeId;
				tt.name = kv[1];
				tt.description = kv[2];

				String[] intStr = kv[3].split("\\s+");
				tt.offsets = new int[intStr.length];

				int ct = 0;

				for (String intString : intStr) {
					// A non-numeric token throws NumberFormatException.
					tt.offsets[ct] = Integer.parseInt(intString);
					ct++;
				}

				return tt;
			}
		}
		
		// fall back to the first tune type
        String[] kv = types[0].split(":");        
		TuneType tt = new TuneType();
		// When no id matches, the first entry is used but typeId is set to 1 whatever that entry's
		// own id is.
		tt.typeId = 1;
		tt.name = kv[1];
		tt.description = kv[2];

		String[] intStr = kv[3].split("\\s+");
		tt.offsets = new int[intStr.length];

		int ct = 0;
		for (String intString : intStr) {
			tt.offsets[ct] = Integer.parseInt(intString);
			ct++;
		}

		return tt;
	}

}
