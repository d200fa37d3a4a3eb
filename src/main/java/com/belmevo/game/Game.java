/*
 * Android activity that hosts the state machine and acts as the state service, passing packet
 * handlers and outgoing packets to the shared socket connection. On creation it queues a login
 * message. When that message is run, reqGameServerInfo fetches a server list over HTTP, connects
 * to a random entry and enters LoginState. A state can later call changeStateTo to move into
 * WorldState.
 */
package com.belmevo.game;

import android.app.Activity;
import android.os.Bundle;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;
import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.StateMachine;
import com.belmevo.game.login.LoginState;
import com.belmevo.game.world.WorldState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Game extends Activity implements IStateService{

	private StateMachine mStateMachine = new StateMachine();
	private static Game mInstance = null;

	public Game()
	{
		// Instance() returns whichever Game was constructed last, and null before the first one.
		mInstance = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only queues the request; the network fetch runs when MessageList.runMessages handles the
		// message.
		NativeUtil.startLogin();
	}
	
	public void changeStateTo(String state, String param0, String param1) {
		
		// Any other state name is ignored; both params must be decimal integers or parseInt throws
		// NumberFormatException.
		if ("StartEnterWorld".equals(state)) {
			mStateMachine.setState(new WorldState(this,Integer.parseInt(param0),Integer.parseInt(param1)));
		}
	}

	public static Game Instance() {
		return  mInstance;
	}

	@Override
	public void addPacketListener(PacketHandler packet) {
		SocketMgrSingleton.getSocketConnection().addPacketListener(packet);
	}

	@Override
	public void removePacketListener(PacketHandler packet) {
		SocketMgrSingleton.getSocketConnection().removePacketListener(packet);
	}

	@Override
	public void sendPacket(Packet packet) {	
		try {
			SocketMgrSingleton.getSocketConnection().sendPacket( packet);
		} catch (IOException e) {
			// A failed send is only logged, and the caller gets no error.
			e.printStackTrace();
		}
	}

	public void reqGameServerInfo(String ip)
	{
		// The random suffix makes each request URL differ from the last.
		String url = ip + "/loading.xml?time=" + Math.random();
		HttpResponse response;
		try {
			HttpParams httpParameters = new BasicHttpParams();

			// Both timeouts are in milliseconds, so a slow connect or read gives up after three
			// seconds.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 3000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpGet httpGet = new HttpGet(url);
			HttpClient client = new DefaultHttpClient(httpParameters);
			try {

			response = client.execute(httpGet);
			StatusLine sl = response.getStatusLine();
			if (sl.getStatusCode() == HttpStatus.SC_OK)
			{
				ServerAddress.buildAddressFromXML(response.getEntity().getContent());
				ServerAddress address = ServerAddress.getRandomAddress();
				// The state switches only if the list held an address and the connect succeeded;
				// otherwise nothing changes and the caller sees no error.
				if (address != null && SocketMgrSingleton.getSocketConnection().connectToServer(address.getIp(), address.getPort()))
				{
					mStateMachine.setState(new LoginState(this));
				}
			}
			} finally {
				// Runs on every exit from the request, exceptions included, so the client's
				// connections are released.
				client.getConnectionManager().shutdown();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private String changeInputStream(InputStream inputStream, String encode) 
	{
		// Stays empty when the stream is null or reading fails, so callers cannot tell those cases
		// from an empty body.
		String result = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		if (inputStream != null) 
		{
			try 
			{
				while ((len = inputStream.read(data)) != -1) 
				{
					outputStream.write(data, 0, len);
				};
				result = new String(outputStream.toByteArray(),encode);
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return result;
	}

}
