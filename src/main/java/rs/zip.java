package rs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a folder with all that is in it into a zip file, entries named by their path inside it.
 */
public class zip {

	public zip(File directory, File zipfile) throws IOException{
		
		if(!directory.isDirectory()){
			throw new FileNotFoundException(directory.getPath());
		}
		// getAbsoluteFile keeps a bare file name from giving a null parent.
		zipfile.getAbsoluteFile().getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile));
		try{
			add(directory, "", out);
		}finally{
			out.close();
		}
	}

	private void add(File directory, String path, ZipOutputStream out) throws IOException{
		
		for(File f : directory.listFiles()){
			if(f.isDirectory()){
				// A folder gets its own entry ending in a slash, e.g. region/.
				out.putNextEntry(new ZipEntry(path + f.getName() + "/"));
				add(f, path + f.getName() + "/", out);
			}else{
				out.putNextEntry(new ZipEntry(path + f.getName()));
				new copy(f, out);
			}
		}
	}

}
