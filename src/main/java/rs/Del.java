package rs;

import java.io.File;

/**
 * Deletes a file, or a folder with all that is in it; a missing one is left alone.
 */
public class Del {

	public static void delete(File f){
		
		File[] files = f.listFiles();
		// listFiles gives null for a plain file or missing path, ending the recursion.
		if(files != null){
			for(File file : files){
				delete(file);
			}
		}
		f.delete();
	}

}
