package rs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies all that is left in a stream into another; neither is closed.
 */
public class copy2 {

	public copy2(InputStream in, OutputStream out) throws IOException{
		
		byte[] buffer = new byte[8192];
		for(int n; (n = in.read(buffer)) != -1;){
			out.write(buffer, 0, n);
		}
	}

}
