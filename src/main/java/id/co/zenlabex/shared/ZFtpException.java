/*
 * Checked exception that ZFtp throws to wrap FTP and local I/O failures, keeping the cause.
 */
package id.co.zenlabex.shared;

public class ZFtpException extends Exception {

	private static final long serialVersionUID = 1L;

        public ZFtpException(String msg){
                super(msg);
        }
        public ZFtpException(String msg,Throwable t){
                super(msg,t);
        }
}
