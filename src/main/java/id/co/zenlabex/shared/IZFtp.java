/*
 * Declares the FTP client operations used by the shared code: connecting, logging in and
 * disconnecting, setting local and remote directories, listing, uploading, downloading and
 * deleting files and directories. Every method reports failure by throwing ZFtpException. The
 * listing methods hand back Apache Commons Net FTPFile entries as an Enumeration.
 */
package id.co.zenlabex.shared;

import java.io.File;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.net.ftp.FTPFile;

public interface IZFtp {
    /**
     * A download either streams into an OutputStream the caller supplies or returns a local File.
     */
    public void download(OutputStream os, String remoteFile) throws ZFtpException;
    public File download(String remoteFile) throws ZFtpException;
    public File download(String remoteFile, String localPath) throws ZFtpException;
    public void downloadDir(String remoteDir) throws ZFtpException;

    public String getDir() throws ZFtpException;

    public Enumeration<FTPFile> getDirListing() throws ZFtpException;
    public Enumeration<FTPFile> getDirListing(String s) throws ZFtpException;

    public void makeDir(String dir) throws ZFtpException;

    /**
     * The upload overloads return a boolean and can also throw, so callers have two failure
     * signals to handle.
     */
    public boolean upload(byte[] buff, String fileName, StringBuffer msg) throws ZFtpException;
    public boolean upload(File f) throws ZFtpException;
    public boolean upload(File f, String fileName) throws ZFtpException;
    public boolean upload(String fname) throws ZFtpException;
    public boolean upload(String fname, File file) throws ZFtpException;
    public boolean upload(String fname, String localFileName) throws ZFtpException;
    public void uploadDir(File dirInfo) throws ZFtpException;

    public void connect() throws ZFtpException;
    public void login() throws ZFtpException;
    public boolean isConnected() throws ZFtpException;
    public void disconnect() throws ZFtpException;

    public boolean deleteFile(String s) throws ZFtpException;
    public void deleteDir(String s) throws ZFtpException;

    public boolean setLocalDir(String s) throws ZFtpException;
    public boolean setRemoteDir(String s) throws ZFtpException;

    public String printWorkingDirectory() throws ZFtpException;

}
