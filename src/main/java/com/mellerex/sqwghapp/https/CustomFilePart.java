/*
 * Multipart file part whose Content-Disposition header writes the field name as ASCII bytes and
 * the file name as UTF-8 bytes, so file names with non-ASCII characters are sent without loss.
 */
package com.mellerex.sqwghapp.https;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.util.EncodingUtil;

public class CustomFilePart extends FilePart {
	public CustomFilePart(String name, File partSource)
			throws FileNotFoundException {
		super(name, partSource);
	}

	protected void sendDispositionHeader(OutputStream out) throws IOException {
		// The name attribute is written here, followed by a single UTF-8 filename attribute.
		out.write(CONTENT_DISPOSITION_BYTES);
		out.write(QUOTE_BYTES);
		out.write(EncodingUtil.getAsciiBytes(getName()));
		out.write(QUOTE_BYTES);
		// When the source reports no file name, the header ends right after the quoted name
		// attribute.
		String filename = this.getSource().getFileName();
		if (filename != null) {
			out.write(EncodingUtil.getAsciiBytes("; filename="));
			out.write(QUOTE_BYTES);
			out.write(EncodingUtil.getBytes(filename, "utf-8"));
			out.write(QUOTE_BYTES);
		}
	}
}
