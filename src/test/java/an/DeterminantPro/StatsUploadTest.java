/*
 * Runs DetStatsServer as a separate JVM on a free local port, points the app's upload at it
 * through the detstats.url property, and waits until the server's log file holds the expected line
 * for each calculation. The server is started before each test and destroyed after it.
 */
package an.DeterminantPro;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {
	Process server;
	File log;

	@Before
	public void startStandIn() throws Exception{
		int port;
		// Binding port 0 lets the system choose a free port; the socket is closed at once so the
		// child process can bind it.
		try(ServerSocket socket=new ServerSocket(0)){
			port=socket.getLocalPort();
		}
		log=File.createTempFile("detstats", ".log");
		// The java launcher runs the single source file directly, and inheritIO puts the server's
		// output into the test output.
		server=new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "stubs/DetStatsServer.java", ""+port, log.getPath()).inheritIO().start();
		System.setProperty("detstats.url", "http://127.0.0.1:"+port+"/android/detstats.php");
		// The server is polled every 100 ms until it accepts a connection; after about 30 s the
		// last failure is rethrown.
		for(int i=0;;i++){
			try(Socket socket=new Socket("127.0.0.1", port)){
				return;
			}catch(Exception notYet){
				if(i>300){
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
	}
	@After
	public void stopStandIn(){
		server.destroy();
		log.delete();
	}
	void awaitLine(String line) throws Exception{
		// The upload does not finish with the click, so the log is re-read for up to about 30 s
		// before the final assert.
		for(int i=0;i<300&&!Files.readAllLines(log.toPath()).contains(line);i++){
			Thread.sleep(100);
		}
		assertTrue(Files.readAllLines(log.toPath()).contains(line));
	}

	@Test
	public void eachResultReachesTheStatsServer() throws Exception{
		StartCalculator activity=Robolectric.buildActivity(StartCalculator.class).setup().get();
		activity.findViewById(R.id.sel22).performClick();
		String[] values={"1","2","3","4"};
		int[] cells={R.id.editx11,R.id.editx12,R.id.editx21,R.id.editx22};
		for(int i=0;i<cells.length;i++){
			((TextView)activity.findViewById(cells[i])).setText(values[i]);
		}
		activity.findViewById(R.id.buttoncalc).performClick();
		// The matrix is sent row by row, with "|" after each value.
		awaitLine("size=2 value=-2.0 matrix=1.0|2.0|3.0|4.0|");

		activity.findViewById(R.id.exitbutton).performClick();
		activity.findViewById(R.id.selnn).performClick();
		((TextView)activity.findViewById(R.id.editx11)).setText("2,0\n0,3");
		activity.findViewById(R.id.buttoncalc).performClick();
		// The free-form screen reports its 2-by-2 matrix in the same form as the fixed grid.
		awaitLine("size=2 value=6.0 matrix=2.0|0.0|0.0|3.0|");
	}
}
