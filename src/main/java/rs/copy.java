package rs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a whole file into a stream the caller owns; the input is always closed, the output never.
 */
public class copy {

	public copy(File source, OutputStream out) throws IOException{
		
		InputStream in = new FileInputStream(source);
		try{
			new copy2(in, out);
		}finally{
			in.close();
		}
	}

}
