package org.lanbero.ruzhechu02;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PRAFileHandler {
	public Context mContext;

	public PRAFileHandler(Context context) {
		this.mContext = context;
	}

	/**
	 * Copies the assets of app to an external directory.
	 * 
	 * @param Str
	 *            directory on ext. disk to write files to
	 * @param Str
	 *            file extension for copied assets
	 * 
	 */
	public void copyAssets(String target_dir, String ext) {
		AssetManager assetManager = mContext.getAssets();
		String[] files = null;
		try {
			// If list fails, files stays null and the loop below throws NullPointerException.
			files = assetManager.list("");
		} catch (IOException e) {
		}
		// Only root-level asset names are scanned; subfolders are not entered.
		for (String filename : files) {
			if (filename.endsWith(ext)) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(filename);
					out = new FileOutputStream(target_dir + "/" + filename);
					this.copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (IOException e) {
					closeQuietly(in, out);
				}
			}
		}
	}

	public void copyDirectory(String orig, String dst, boolean deleteOrig) {

		String[] tokens = orig.split("/");
		String dname = tokens[tokens.length - 1];
		File dest = new File(dst + "/" + dname);
		// The result of mkdir is ignored. If the directory already exists, files are copied into
		// it.
		dest.mkdir();
		File src = new File(orig);
		File[] list = src.listFiles();

		for (File f : list) {
			if (f.isFile()) {
				this.copyExtFile(f.toString(), dest.toString(), deleteOrig);
			} else {
				String fs = f.toString();
				// This strips one trailing '/' so that split("/") in the recursive call yields the
				// directory name rather than an empty last token.
				if (fs.length() > 0 && (fs.charAt(fs.length() - 1) == '/')) {
					fs = fs.substring(0, fs.length() - 1);
					f = new File(fs);
				}

				this.copyDirectory(f.toString(), dest.toString(), deleteOrig);
			}
		}
	}

	public void copyExtFile(final String orig, final String dst,
			final boolean deleteOrig) {

		// The copy runs on its own thread, so copyDirectory returns before the files exist. Any
		// delete of orig also happens later, and errors are swallowed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] tokens = orig.split("/");
				String inputFile = tokens[tokens.length - 1];
				// When orig already sits in dst, the paths are equal and the copy is skipped, so a
				// file is never opened for writing over itself.
				if (!orig.equals(dst + "/" + inputFile)) {
					FileInputStream in = null;
					FileOutputStream out = null;
					try {
						in = new FileInputStream(orig);
						out = new FileOutputStream(dst + "/" + inputFile);
						byte[] buffer = new byte[1024];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
						in.close();
						in = null;
						out.flush();
						out.close();
						out = null;

						// The original is deleted only after both streams close without an
						// exception.
						if (deleteOrig)
							new File(orig).delete();
					} catch (FileNotFoundException e) {
						closeQuietly(in, out);
					} catch (Exception e) {
						closeQuietly(in, out);
					}
				}
			}
		}).start();
	}

	/**
	 * Recursively delete files from the file system.
	 * 
	 * @param Path
	 *            to be deleted.
	 */
	public void deleteRecursive(File path) {
		// Children are deleted first, because File.delete fails on a directory that is not empty.
		if (path.isDirectory())
			for (File f : path.listFiles())
				this.deleteRecursive(f);
		path.delete();
	}

	/**
	 * Parse all lines of a file from the assets directory into an Array. Each
	 * member of the Array is one line of text.
	 * 
	 * @param Str
	 *            file name within assets
	 * @return String[] of file lines
	 */
	public String[] getAssetAsArray(String fname) {
		List<String> ifile = this.getAssetAsList(fname);
		String[] file = new String[ifile.size()];
		ifile.toArray(file);
		return file;
	}

	public List<String> getAssetAsList(String fname) {
		List<String> list = new ArrayList<String>();
		AssetManager am = mContext.getAssets();
		InputStream is;

		try {
			is = am.open(fname);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;

			while ((line = br.readLine()) != null) {
				list.add(line);
			}
			br.close();
		} catch (IOException e) {
			// TODO: Log any exceptions
		}
		return list;
	}
	
	public String[] getExtFileAsArray(String dir, String fname) {
		List<String> ifile = this.getExtFileAsList(dir, fname);
		String[] file = new String[ifile.size()];
		ifile.toArray(file);
		return file;
	}

    public List<String> getExtFileAsList(String dir, String fname) {
        File file = new File(dir,fname);
        List<String> ifile = new ArrayList<String>();
        BufferedReader br = null;
    
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
    
            while ((line = br.readLine()) != null) {
                ifile.add(line);
            }
            br.close();

        } catch (IOException e) {
            // TODO: Log any exceptions
        }
        return ifile;
    }

	/**
	 * Parse all lines of a file from internal directory into an Array. Each
	 * member of the Array is one line of text.
	 * 
	 * @param Str
	 *            file name within internal directory
	 * @return String[] of file lines
	 */
	public String[] getFileAsArray(String fname) {
		List<String> ifile = this.getFileAsList(fname);
		String[] file = new String[ifile.size()];
		ifile.toArray(file);
		return file;
	}

	public List<String> getFileAsList(String fname) {
		List<String> ifile = new ArrayList<String>();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(mContext
					.openFileInput(fname)));
			String line;
			while ((line = r.readLine()) != null) {
				ifile.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (r != null) {
				try {
					r.close();
					r = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ifile;
	}

	/**
	 * Parse a file and return the first line whose 0-indexed field matches
	 * the provided regex expression, or an empty String if none matches.
	 * 
	 * @param Str
	 *            file name within internal directory
	 * @param Str
	 *            Regex to match.
	 * @param Str
	 *            search pattern for split() function.
	 * @return Str first matching line
	 */
	public String getLineByToken0(String fname, String token, String sep) {
		String[] file = this.getFileAsArray(fname);
        String s = "";
		for (String string : file) {
            
			// split drops trailing empty strings. An empty line yields [""], so index 0 is always
			// present.
			String old0 = string.split(sep)[0];
			// token is a regex matched against the whole first field, not a substring.
			if (old0.matches(token)) {
                s = string;
                break;
			}
		}
		return s;
	}

	/**
	 * Dump the contents of a file into a String.
	 * 
	 * @param Str
	 * @return file contents, or the error text if reading failed
	 */
	public String inputStreamToString(String filename) {
		File file = new File(filename);
		FileInputStream iFile = null;
		try {
			iFile = new FileInputStream(file);
		} catch (FileNotFoundException fnf) {
			return fnf.toString();
		}
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		try {
			// A missing file has already returned its error text above.
			if (iFile != null) {
				Reader reader;
				try {
					reader = new BufferedReader(new InputStreamReader(iFile,
							"UTF-8"));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				} catch (UnsupportedEncodingException e) {
					return e.toString();
				} catch (IOException e) {
					return e.toString();
				}
			}
		} finally {
			if (iFile != null) {
				try {
					iFile.close();
				} catch (IOException e) {
					// Returning from finally overrides any earlier return value with the close
					// error text.
					return e.toString();
				}
			}
		}
		return writer.toString();
	}

	/**
	 * Enumerate all assets in the assets root.
	 * 
	 * @param file
	 *            extension
	 * @return String[] list of files in directory
	 */
	public String[] listAssets(String ext) {
		AssetManager assetManager = mContext.getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
		}
		List<String> alist = new ArrayList<String>();
		for (String f : files) {
			if (f.endsWith(ext))
				alist.add(f);
		}
		files = new String[alist.size()];
		alist.toArray(files);
		return files;
	}

	/**
	 * Internal method for handling file copies.
	 * 
	 * @param InputStream
	 * @param OutputStream
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Closes each stream that is open, on a failure path whose own error is what gets reported.
	 */
	private static void closeQuietly(Closeable... streams) {
		for (Closeable stream : streams) {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}
	}

	public void move(String oldname, String newname) {
		File oldf = new File(oldname);
		File newf = new File(newname);
		oldf.renameTo(newf);
	}

	/**
	 * Remove a file named fname from internal storage.
	 * 
	 * @param Str
	 *            file name to remove.
	 */
	public void remove(String fname) {
		mContext.deleteFile(fname);
	}

	/**
	 * Remove a file given by its path.
	 * 
	 * @param Str
	 *            path of the file to remove.
	 * @return true if the file was deleted
	 */
	public boolean removeExt(String fname) {
		File tmp = new File(fname);
		return tmp.delete();
	}

	public void removeLineByToken0(String fname, String token0, String sep) {
		String[] file = this.getFileAsArray(fname);
		FileOutputStream writer = null;
		try {
			writer = mContext.openFileOutput(fname, mContext.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
		}
		for (String line : file) {
			// getFileAsArray never yields null entries, so this else branch only guards against a
			// future change in the reader.
			if (line != null) {
				// indexOf returns -1 for a line without sep, and substring(0, -1) then throws.
				// This runs after the file has been truncated.
				String token = line.substring(0, line.indexOf(sep));
				// Remove any punctuation in token0 and token
				token0 = token0.replaceAll("[^0-9A-Za-z\\s]", "");
				token = token.replaceAll("[^0-9A-Za-z\\s]", "");
				// The stored token is the regex and token0 is the input, the reverse of the order
				// used in the writeUniq methods.
				if (!token0.matches(token)) {
					try {
						writer.write(line.getBytes());
						writer.write(System.getProperty("line.separator")
								.getBytes());
						writer.flush();
					} catch (IOException e) {
					}
				}
			} else {
				break;
			}
		}
		try {
			writer.close();
		} catch (IOException e) {
		}
	}

	public void removeLineByFullToken0(String fname, String token0, String sep) {
		String[] file = this.getFileAsArray(fname);
		FileOutputStream writer = null;
		try {
			writer = mContext.openFileOutput(fname, mContext.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
		}
		for (String line : file) {
			if (line != null) {
				// Unlike removeLineByToken0, punctuation is kept, so the stored field is compared
				// exactly as written.
				String token = line.substring(0, line.indexOf(sep));
				if (!token0.equals(token)) {
					try {
						writer.write(line.getBytes());
						writer.write(System.getProperty("line.separator")
								.getBytes());
						writer.flush();
					} catch (IOException e) {
					}
				}
			} else {
				break;
			}
		}
		try {
			writer.close();
		} catch (IOException e) {
		}
	}

	public int touchFile(String fname) {
		FileOutputStream writer = null;
		try {
			// MODE_APPEND keeps the contents of an existing file.
			writer = mContext.openFileOutput(fname, mContext.MODE_APPEND);
		} catch (FileNotFoundException e) {
			return -1;
		}
		try {
			writer.close();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

    public int writeArrayToExtFile(String[] lines, String fname) {
        FileOutputStream writer = null;
        try {
            File file = new File(fname);
            writer = new FileOutputStream(file);
            
        } catch (FileNotFoundException e) {
            return -1;
        }
        
        for (String line : lines) {
            try
            {
                writer.write(line.getBytes());
                writer.write(System.getProperty("line.separator").getBytes());
                writer.flush();
            } catch (IOException e) {
                closeQuietly(writer);
                return -1;
            }
        }
        try {
            writer.close();
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

	public int writeArrayToFile(String[] list, String fname) {
		// Arrays.asList wraps the array without copying, so the writer reads the caller's array
		// directly.
		List<String> tmp = Arrays.asList(list);
		int val = this.writeListToFile(tmp, fname);
		return val;
	}

	public int writeListToFile(List<String> list, String fname) {
		FileOutputStream writer = null;
		try {
			writer = mContext.openFileOutput(fname, mContext.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			return -1;
		}
		for (String line : list) {
			try {
				writer.write(line.getBytes());
				writer.write(System.getProperty("line.separator").getBytes());
				writer.flush();
			} catch (IOException e) {
				// On a failed write the stream is closed, and the file keeps only the lines
				// written so far.
				closeQuietly(writer);
				return -1;
			}
		}
		try {
			writer.close();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	public void writeToTopOfFile(List<String> top, String fname) {
		List<String> old = this.getFileAsList(fname);
		// The new lines go before the existing ones, and the whole file is then rewritten.
		old.addAll(0, top);
		this.writeListToFile(old, fname);
	}

	/**
	 * Append line to fname, dropping any existing lines whose Token0 field
	 * matches the Token0 field of line. Tokens are split by sep. If writing
	 * fails, the previous contents of fname are written back.
	 * 
	 * @param Str
	 *            file name to search
	 * @param Str
	 *            line to insert
	 * @param Str
	 *            search pattern for split() function
	 * @return int 0 is success.
	 */
	public int writeUniqLineByToken0(String fname, String line, String sep) {
		// The whole file is read into memory first, because openFileOutput below truncates it; the
		// saved copy is also what the catch block writes back.
		String[] file = this.getFileAsArray(fname);

		// Create FileOutputStream in preps for Exception handling.
		FileOutputStream writer = null;
		try {
			writer = mContext.openFileOutput(fname, mContext.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		}

		// new0 is compared as plain text, so only an old line with the same first field is dropped.
		String new0 = line.split(sep)[0];
		try {
			for (String string : file) {
				String old0 = string.split(sep)[0];
				if (!old0.equals(new0)) {
					writer.write(string.getBytes());
					writer.write(System.getProperty("line.separator")
							.getBytes());
					writer.flush();
				}
			}
			writer.write(line.getBytes());
			writer.write(System.getProperty("line.separator").getBytes());
			writer.flush();
			writer.close();
		} catch (Exception e) {
			// The failure path rewrites the snapshot taken before truncation. The result of this
			// rewrite is ignored, so -1 is returned either way.
			closeQuietly(writer);
			this.writeArrayToFile(file, fname);
			return -1;
		}
		return 0;
	}

	/**
	 * Every file in the internal files directory is rewritten in place, replacing each line whose
	 * first field matches the first field of line. The prefix parameter is not read.
	 */
	public int updateInAllByToken0(String line, String prefix, String sep) {
		File internal = mContext.getFilesDir();
		File[] files = internal.listFiles();
		FileOutputStream writer = null;
		for (File f : files) {
			String fname = f.toString();
			String[] tokens = fname.split("/");
			// openFileOutput and getFileAsArray take a bare name, so only the last path segment is
			// kept.
			fname = tokens[tokens.length - 1];
			String[] file = this.getFileAsArray(fname);

			// Create FileOutputStream in preps for Exception handling.
			try {
				writer = mContext.openFileOutput(fname, mContext.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return -1;
			}

			// new0 does not change between files; it is recomputed on each pass with the same
			// result.
			String new0 = line.split(sep)[0];
			for (String string : file) {
				String old0 = string.split(sep)[0];
				if (old0.matches(new0)) {
					try {
						writer.write(line.getBytes());
						writer.write(System.getProperty("line.separator")
								.getBytes());
						writer.flush();
					} catch (IOException e) {
						e.printStackTrace();
						closeQuietly(writer);
						return -1;
					}
				} else {
					try {
						writer.write(string.getBytes());
						writer.write(System.getProperty("line.separator")
								.getBytes());
						writer.flush();
					} catch (IOException e) {
						e.printStackTrace();
						closeQuietly(writer);
						return -1;
					}
				}
			}
			try {
				// An IOException on close returns at once, so files later in the listing are left
				// unvisited.
				writer.close();
			} catch (IOException e) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Append line to fname, dropping any existing lines whose Token0 or
	 * Token1 field matches the corresponding field of line. Tokens are split
	 * by sep. If writing fails, the previous contents of fname are written
	 * back.
	 * 
	 * @param Str
	 *            file name to search
	 * @param Str
	 *            line to insert
	 * @param Str
	 *            search pattern for split() function
	 * @return int 0 is success.
	 */
	public int writeUniqLineByTokens(String fname, String line, String sep) {
		// The file is read before openFileOutput truncates it, so the saved lines survive for the
		// restore in the catch block.
		String[] file = this.getFileAsArray(fname);

		// Create FileOutputStream in preps for Exception handling.
		FileOutputStream writer = null;
		try {
			writer = mContext.openFileOutput(fname, mContext.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		}

		// The line must contain sep at least once, or tmp[1] throws before the try block. By then
		// the file has already been truncated and nothing is restored.
		String[] tmp = line.split(sep);
		String new0 = tmp[0];
		String new1 = tmp[1];
		try {
			for (String string : file) {
				// An old line with no sep throws at tmp2[1]; the catch block then restores the
				// snapshot and returns -1.
				String[] tmp2 = string.split(sep);
				String old0 = tmp2[0];
				String old1 = tmp2[1];
				// A line is kept only if both fields differ, so a match on either field drops it.
				// For example, with sep "," and line "a,b", the old lines "a,x" and "y,b" are both
				// removed.
				if (!old1.matches(new1)) {
					if (!old0.matches(new0)) {
						writer.write(string.getBytes());
						writer.write(System.getProperty("line.separator")
								.getBytes());
						writer.flush();
					}
				}
			}
			writer.write(line.getBytes());
			writer.write(System.getProperty("line.separator").getBytes());
			writer.flush();
			writer.close();
		} catch (Exception e) {
			closeQuietly(writer);
			this.writeArrayToFile(file, fname);
			return -1;
		}
		return 0;
	}
}
