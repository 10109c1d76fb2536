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
			new copy(in, out);
		}finally{
			in.close();
		}
	}

	/** Copies all that is left in a stream into another; neither is closed. */
	public copy(InputStream in, OutputStream out) throws IOException{
		
		byte[] buffer = new byte[8192];
		for(int n; (n = in.read(buffer)) != -1;){
			out.write(buffer, 0, n);
		}
	}

}
