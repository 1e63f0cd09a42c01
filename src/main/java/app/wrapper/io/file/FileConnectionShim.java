/*
 * Declares file-connection calls for an existence check, creation, closing, and opening a data
 * output stream.
 */
package app.wrapper.io.file;

import java.io.DataOutputStream;

public interface FileConnectionShim {
	public boolean exists();
	public void create();
	public void close();
	public DataOutputStream openDataOutputStream();
}
