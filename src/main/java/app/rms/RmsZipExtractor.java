/*
 * Unpacks a downloaded zip of resources entry by entry and sorts each entry by its file extension.
 * An entry is stored only when CrashReporter knows a resource by its short name and judges it
 * valid after decoding. Each failure is sent as a numeric code to StatusReporter. The database is
 * told the work is complete only after every entry has been read.
 */
package app.rms;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import remote.ResourceKeys;
import status.StatusReporter;
import storage.CrashReporter;
import storage.RmsDatabase;

/**
 * 
 * 
 * This unzips the downloaded RMS files, checks them and stores them.
 * 
 * 
 */

public class RmsZipExtractor extends CrashReporter
{

	private Context context;
	/**
	 * Both this and the store are created anew on each extractFiles call, so one extraction's
	 * decoder and database are never reused by the next.
	 */
	private Decompressor decoder;
	private RmsDatabase store;
	private StatusReporter status;

	/**
	 * Sets up only the context, the reporter and the inherited appContext, which is taken from the
	 * application context; the decoder and database wait for extractFiles.
	 */
	public RmsZipExtractor(Context context)
	{
		this.context = context;
		this.status = new StatusReporter(context);
		appContext = context.getApplicationContext();
	}
	
	/**
	 * Entries are read from file.zip in the app's private "rmsdir" directory. Any exception ends
	 * extraction with report 23, leaves later entries unread, skips store.complete and returns false.
	 */
	public boolean extractFiles(InputStream stream) {
		 decoder = new Decompressor();
		 store = new RmsDatabase(context);
		int size;
		// One 4096-byte buffer is reused across every entry; each read copies only the count it
		// returned into that entry's own stream.
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream tempStream;
		ZipInputStream zipinputstream = null;
		try {
			String zipPath = context.getDir("rmsdir", Context.MODE_PRIVATE) + "/file.zip";
			File file = new File(zipPath);

			FileInputStream fistream = new FileInputStream(file);
			zipinputstream = new ZipInputStream(fistream);
			ZipEntry zipentry;

			while ((zipentry = zipinputstream.getNextEntry()) != null) {

				// A fresh stream per entry keeps the bytes of one file from running into the next.
				tempStream = new ByteArrayOutputStream();
				try {
					// read returns -1 at the end of the current entry, not of the whole archive,
					// so getNextEntry at the loop head moves on to the next one.
					while ((size = zipinputstream.read(buffer)) != -1) {
						tempStream.write(buffer, 0, size);
					}
				} finally {
					try { 
						// Closing a ByteArrayOutputStream has no effect, so toByteArray below
						// still returns the entry's bytes.
						tempStream.close();
					} catch (IOException e) {
					}

				}

				String unzippedFileName = zipentry.getName();
				int i;
				String shortFileName;
				String fileExtension;
				// The name is split at the last dot and keeps any directory part: "img/logo.png"
				// gives "img/logo" and "png". A name without a dot, such as a directory entry, has
				// no extension and reports 21 below.
				i = unzippedFileName.lastIndexOf(".");
				shortFileName = i < 0 ? unzippedFileName : unzippedFileName.substring(0, i);
				fileExtension = i < 0 ? "" : unzippedFileName.substring(i + 1,unzippedFileName.length());
				// With "mth" rewritten here, "help.mth" splits into "help" and "mth" and is then
				// tested as "html" by the branches below.
				if (fileExtension.equalsIgnoreCase("mth")) {
					fileExtension = "html";
				}
				
				// Each branch takes the same steps: look up the resource by short name, store its
				// decoded value, then ask isValid. A valid resource is marked "true" and its bytes
				// are saved as read, not the decoded ones; an invalid one is marked "false" and
				// reported.
				if (fileExtension.equalsIgnoreCase(ResourceKeys.resolve("css"))) {

					if (CrashReporter.getResource(shortFileName) != null) {												
						CrashReporter.setDecodedValue(CrashReporter.getResource(shortFileName),decoder.decode(tempStream.toByteArray()));
						if (CrashReporter.isValid(CrashReporter.getResource(shortFileName))) {
							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"true");

							store.saveCss(CrashReporter.getResource(shortFileName),tempStream.toByteArray());
						
						} else {							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"false");
							status.report(14);
						}
					} else {
						status.report(11);
					}
				}

				else if (fileExtension.equalsIgnoreCase(ResourceKeys.resolve("png"))) {

					// Image entries report 13 when invalid and 10 when no resource has the name;
					// css uses 14 and 11, xml 15 and 12.
					if (CrashReporter.getResource(shortFileName) != null) {

						CrashReporter.setDecodedValue(
										CrashReporter.getResource(shortFileName),
										decoder.decode(tempStream.toByteArray()));
						if (CrashReporter.isValid(CrashReporter.getResource(shortFileName))) {

							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"true");
							store.saveImage(CrashReporter.getResource(shortFileName),tempStream.toByteArray());

						} else {
							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"false");
							status.report(13);
						}
					} else {
						
						status.report(10);
					}

				} else if (fileExtension.equalsIgnoreCase(ResourceKeys.resolve("xml"))) {
					if (CrashReporter.getResource(shortFileName) != null) {

						CrashReporter.setDecodedValue(
										CrashReporter.getResource(shortFileName),
										decoder.decode(tempStream.toByteArray()));
						if (CrashReporter.isValid(CrashReporter.getResource(shortFileName))) {
							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"true");

							store.saveXml(CrashReporter.getResource(shortFileName),tempStream.toByteArray());
						} else {
							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"false");
							status.report(15);
						}
					} else {
						
						status.report(12);
					}
				} else if (fileExtension.equalsIgnoreCase(ResourceKeys.resolve("ttf"))) {
					// Font entries share code 20 with text for an invalid resource, and an unknown
					// font name reports 21, the same code as an unrecognised extension.
					if (CrashReporter.getResource(shortFileName) != null) {

						CrashReporter.setDecodedValue(CrashReporter.getResource(shortFileName),decoder.decode(tempStream
										.toByteArray()));
						if (CrashReporter.isValid(CrashReporter
								.getResource(shortFileName))) {
							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"true");
							store.saveFont(CrashReporter.getResource(shortFileName),tempStream
									.toByteArray());
						} else {
							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"false");
							status.report(20);
						}
					} else {

						status.report(21);
					}

				}

				else if (fileExtension.equalsIgnoreCase(ResourceKeys.resolve("txt"))) {

					// Unlike the branches above, a txt or html entry whose name has no resource
					// reports nothing and is dropped without a code.
					if (CrashReporter.getResource(shortFileName) != null) {
						
						CrashReporter.setDecodedValue(CrashReporter.getResource(shortFileName),decoder.decode(tempStream
										.toByteArray()));
						if (CrashReporter.isValid(CrashReporter
								.getResource(shortFileName))) {
							
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"true");
							store.saveText(CrashReporter.getResource(shortFileName),tempStream
									.toByteArray());
						} else {
							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"false");
							status.report(20);
						}
					}
				} else if (fileExtension.equalsIgnoreCase(ResourceKeys.resolve("html"))) {

					if (CrashReporter.getResource(shortFileName) != null) {

						CrashReporter.setDecodedValue(
										CrashReporter.getResource(shortFileName),
										decoder.decode(tempStream.toByteArray()));
						if (CrashReporter.isValid(CrashReporter.getResource(shortFileName))) {

							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"true");
							store.saveHtml(CrashReporter.getResource(shortFileName),tempStream.toByteArray());

						} else {

							CrashReporter.setValid(CrashReporter.getResource(shortFileName),"false");
							status.report(22);

						}
					}
				} else {

					status.report(21);
				}

			}
			zipinputstream.closeEntry();
			zipinputstream.close();
			// Reached only when every entry was read without an exception, so a true result means
			// the store was completed.
			store.complete();
			return true;

		} catch (Exception e) {
			status.report(23);
			return false;
		} finally {
			// The stream may already be closed above; closing a ZipInputStream again does nothing,
			// and an error here is ignored so the returned result stands.
			try {
				if (zipinputstream != null) {
					zipinputstream.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
