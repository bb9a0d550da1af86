/*
 * Reports the storage type of one column in the cursor's current row as a Cursor.FIELD_TYPE
 * constant.
 */
package android.alibaba.support.util;

import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;

public class DBUtils {
	
	public static int getType(Cursor cursor,int columnIndex) throws Exception{
		int result = -1 ;
		// From Honeycomb on, the cursor answers directly; earlier releases lack Cursor.getType, so
		// the CursorWindow is asked instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			result = cursor.getType(columnIndex);
		}else{
			// The cast requires an SQLiteCursor, and any other cursor throws ClassCastException.
			// If no check matches, -1 is returned.
			SQLiteCursor sqliteCursor = (SQLiteCursor)cursor ;
			CursorWindow cursorWindow = sqliteCursor.getWindow();
			int pos = cursor.getPosition() ;
			if (cursorWindow.isNull(pos, columnIndex)) {
				result = Cursor.FIELD_TYPE_NULL ;
			} else if (cursorWindow.isLong(pos, columnIndex)) {
				result = Cursor.FIELD_TYPE_INTEGER ;
			} else if (cursorWindow.isFloat(pos, columnIndex)) {
				result = Cursor.FIELD_TYPE_FLOAT ;
			} else if (cursorWindow.isString(pos, columnIndex)) {
				result = Cursor.FIELD_TYPE_STRING ;
			} else if (cursorWindow.isBlob(pos, columnIndex)) {
				result = Cursor.FIELD_TYPE_BLOB ;
			}
		}
		return result ;
	}

}
