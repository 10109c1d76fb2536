package rs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies a file or folder, with all that is in it, into another folder under its own name.
 */
public class copyhere {

	public copyhere(File source, File here) throws IOException{
		
		// Checked first, so nothing is made for a missing source.
		if(!source.exists()){
			throw new FileNotFoundException(source.getPath());
		}
		File target = new File(here, source.getName());
		if(source.isDirectory()){
			target.mkdirs();
			for(File f : source.listFiles()){
				new copyhere(f, target);
			}
		}else{
			OutputStream out = new FileOutputStream(target);
			try{
				new copy(source, out);
			}finally{
				out.close();
			}
		}
	}

}
