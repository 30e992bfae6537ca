/*
 * save writes MainCanvas.unlockedLevels as one byte and load reads it back into MainCanvas; each
 * sets hasSaveGame only on success and just prints any failure.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

import main.MainCanvas;

/**
 * Keeps the number of unlocked levels in record 1 of a RecordStore.
 */
public final class SaveData
{
	private static final String STORE = "save";

	public static void save()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			byte[] data = { (byte) MainCanvas.unlockedLevels };
			// The first save adds record 1; later saves overwrite it.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
			MainCanvas.hasSaveGame = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			// With create false, opening throws when no store exists yet, so a first run leaves
			// both MainCanvas fields as they were.
			MainCanvas.unlockedLevels = store.getRecord(1)[0];
			store.closeRecordStore();
			MainCanvas.hasSaveGame = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
