/*
 * Wraps one Apache Commons Net FTPClient, created in the constructor, so a caller can connect and
 * log in, change the remote working directory, list it, and move files or byte arrays to and from
 * the server. All working methods share that single client, so connect() is needed before
 * transfers, listings and directory changes, and disconnect() ends the session. IOException and
 * SocketException from the client are rethrown as ZFtpException carrying the same message and
 * cause. A server refusal during a transfer is reported by returning false or null rather than by
 * throwing.
 */
package id.co.zenlabex.shared;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class ZFtp implements IZFtp {
	
	private static Log logger = LogFactory.getLog(ZFtp.class);
	
	private String username;
    private String password;
    private String host;
    private int port;
    private FTPClient ftp;

	public ZFtp(String _host, int _port, String _username, String _password) {
		// The default of 21 is overwritten by _port a few lines later, so the caller's port is the
		// one used.
		port = 21;
		ftp = new FTPClient();
		this.host = _host;
		this.port = _port;
		this.username = _username;
		this.password = _password;
	}
	
	public void connect() throws ZFtpException {
		try {
			// login() runs right after the socket connects; if it throws, the control connection
			// stays open and only the ZFtpException reaches the caller.
			ftp.connect(host, port);
			login();
			logger.info("FTP Connected to "+host);
			return;
		} catch (SocketException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}
	}

	public void deleteDir(String remoteDirectory) throws ZFtpException {
		
	}

	public boolean deleteFile(String remoteFile) throws ZFtpException {
		boolean isDeleted =false;
		try {
			isDeleted  = ftp.deleteFile(remoteFile);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}
		return isDeleted;
	}

	public void disconnect() throws ZFtpException {
		try {
			// With no open connection this skips the client call, so disconnect() only writes the
			// debug log.
			if(ftp.isConnected()){
				ftp.disconnect();
			}
			logger.debug("ftp disconnected");
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}
	}

	public void download(OutputStream out, String remoteFile) {
		
	}

	public File download(String remoteFile) throws ZFtpException {
		logger.info("File download(String remoteFile)");
		FileOutputStream fos=null;
		try {
			// The local file is created at the same path string as the remote name, relative to
			// the JVM's working directory. For example, "reports/a.csv" needs a local "reports"
			// folder, or FileNotFoundException surfaces as ZFtpException.
			fos = new FileOutputStream(remoteFile);
			// If retrieveFile returns false, execution falls through to return null after the
			// finally block closes the stream; the local file created above is left in place.
			if(ftp.retrieveFile(remoteFile, fos)){
				logger.debug("file "+remoteFile+" is downloaded");
				return new File(remoteFile);
			}
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}finally{
			// Close errors are swallowed so they cannot replace the returned value or an exception
			// already being thrown.
			if(fos!=null){
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public File download(String remoteFile, String localPath) throws ZFtpException {
		FileOutputStream fos=null;
		try {
			fos = new FileOutputStream(localPath);
			// The prefixed slash resolves remoteFile from the server root, not the current working
			// directory; "in/a.txt" is fetched as "/in/a.txt".
			if(ftp.retrieveFile("/"+remoteFile, fos)){
				logger.debug("file "+localPath+" is downloaded");
				return new File(localPath);
			}
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public void downloadDir(String remoteDir) throws ZFtpException {
		
	}

	public String getDir() throws ZFtpException {
		return null;
	}

	public Enumeration<FTPFile> getDirListing() throws ZFtpException {
		Enumeration<FTPFile> fileEnum = null;
		Vector<FTPFile> fileVec = new Vector<FTPFile>();
		try {
			// Lists the current remote working directory, as set by setRemoteDir. The entries are
			// copied into a Vector so they can be returned as an Enumeration.
			FTPFile[] ftpFiles = ftp.listFiles();
			for (FTPFile ftpFile : ftpFiles) {
			   fileVec.add(ftpFile);
			   logger.debug("Get file from ftp : "+ftpFile.getName());
			}
			fileEnum = fileVec.elements();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}
		return fileEnum;
	}

	public Enumeration<FTPFile> getDirListing(String filter) throws ZFtpException {
		return null;
	}

	public boolean isConnected() throws ZFtpException {
		return ftp.isConnected();
	}

	public void makeDir(String newDirectory) throws ZFtpException {
		
	}
	
	/**
	 * result collects an HTML fragment with <br/> separators for the caller to show: connection
	 * status, the server's last reply, and a success or failure line.
	 */
	public boolean upload(byte[] data, String remoteFile, StringBuffer result) throws ZFtpException {
		System.out.println("=========================== UPLOAD ====================================");
		
		ByteArrayInputStream fin = new ByteArrayInputStream(data);
		try {
			if(ftp.isConnected()){
				result.append("Server Status : Connected<br/>");
				// Passive mode is switched on only when connected; it has the server open the data
				// port for the transfer.
				ftp.enterLocalPassiveMode();
			}else{
				result.append("Server Status : Not Connected, Please check Configuration<br/>");
			}
			 
			// The bytes are stored under remoteFile relative to the current remote working
			// directory.
			boolean returnVal = ftp.storeFile(remoteFile,fin);
			result.append("Server Response : "+ ftp.getReplyString() + "<br/>");
			System.out.println("=====?? " + ftp.getReplyCode());
			System.out.println("=====?? " + ftp.getReplyString());
			if(!returnVal){
				logger.info(remoteFile+" in bytes not success uploaded");
				result.append("FTP Status : "+remoteFile+" in bytes not success uploaded<br/>");
				result.append("File "+remoteFile+" has been uploaded to "+printWorkingDirectory());
			}else{
				logger.info(remoteFile+" in bytes is success uploaded");
				result.append("File "+remoteFile+" in bytes is success uploaded<br/>");
			}
			System.out.println("=========================== UPLOAD ====================================");
			return returnVal;
		}catch (IOException e) {
			e.printStackTrace();
			throw new ZFtpException(e.getMessage(), e);
		}
	}

	public boolean upload(File localFile) throws ZFtpException {
		// The same File serves as both source and target, so only the local file's name is kept
		// remotely; "/tmp/x.csv" lands as "x.csv" in the remote working directory.
		return upload(localFile, localFile);
	}

	public boolean upload(File localFile, String remoteFile)
			throws ZFtpException {
		return upload(localFile, new File(remoteFile));
	}

	public boolean upload(String localFile) throws ZFtpException {
		return upload(new File(localFile), new File(localFile));
	}
	
	public boolean upload(String extension, File localFile)	throws ZFtpException {
		return true;
	}

	public boolean upload(String localFile, String remoteFile)
			throws ZFtpException {
		return upload(new File(localFile), new File(remoteFile));
	}
	
	private boolean upload(File localFile, File remoteFile) throws ZFtpException{
		FileInputStream fis=null;
		try {
			fis = new FileInputStream(localFile);
			// Only getName() of remoteFile is used, so any directory part of the remote path is
			// dropped and the file goes into the current working directory.
			boolean returnVal = ftp.storeFile(remoteFile.getName(),fis);
			if(returnVal){
				logger.debug("File "+remoteFile.getName()+" has been uploaded to "+printWorkingDirectory());
			}
			return returnVal;
		}catch (FileNotFoundException e) {
			throw new ZFtpException(e.getMessage(), e);
		}catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void uploadDir(File localDir) throws ZFtpException {
		
	}

	public void login() throws ZFtpException {
		try {
			System.out.println("------------------------------------ CHECK LOGIN --------------------------------------------");
			System.out.println("username : " + username);
			
			// ftp.login signals a rejected credential by returning false, so the failure is turned
			// into an IOException carrying the server reply; it then follows the common
			// wrap-and-rethrow path.
			boolean isLogin = ftp.login(username, password);
			System.out.println("login status : " + isLogin);
			if(!isLogin){
				throw new IOException("FTP login failed for user " + username + ": " + ftp.getReplyString());
			}
			System.out.println("------------------------------------ CHECK LOGIN --------------------------------------------");
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}
	}

	public boolean setLocalDir(String _localDir) throws ZFtpException {
		return false;
	}

	public boolean setRemoteDir(String _remoteDir) throws ZFtpException {
		logger.debug("setRemoteDir executed");
		try {
			// A false return means the server refused the change; the working directory stays as
			// it was and no exception is raised.
			if(!ftp.changeWorkingDirectory(_remoteDir)){
				return false;
			}else{
				logger.debug("directory has been change to "+_remoteDir);
				return true;
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}
	}
	

	public String printWorkingDirectory() throws ZFtpException {
		logger.debug("printWorkingDirectory Executed");
		try {
			// The server is asked each time rather than a cached value being used, so the result
			// reflects any earlier setRemoteDir change.
			String workingDir = ftp.printWorkingDirectory();
			logger.debug("workingDir: "+workingDir);
			return workingDir;
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new ZFtpException(e.getMessage(), e);
		}
	}
}
