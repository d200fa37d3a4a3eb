package com.belmevo.gamelobby.example;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belmevo.gamelobby.GameLobby;
import com.belmevo.gamelobby.ILobbyDelegate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GameLobby's caller, played once: connect, log in, list the rooms and enter the first, join a
 * table, and once the game starts fetch the exam list and answer each question with the given
 * answer of that index, until the game-end push; then close. Each step goes to the transcript and
 * the log. GameLobby leaves state changes to its caller: a reply that moves on switches the state
 * inside its callback, before the pushes that follow it are delivered.
 */
public class QuizLobbyExample implements ILobbyDelegate {
	private final GameLobby mLobby = new GameLobby();
	private final String mLogin;
	private final String[] mAnswers;
	private volatile boolean mDone;
	public final List<String> transcript = Collections.synchronizedList(new ArrayList<String>());
	public ArrayList<ArrayList<Object>> scores, ranks;

	/** login is "user|password" or "user|password|school". */
	public QuizLobbyExample(String login, String... answers) {
		mLogin = login;
		mAnswers = answers;
	}

	/** Starts a walk; it runs on the main looper and is over when isDone(). */
	public static QuizLobbyExample play(String host, int port, String login, String... answers) {
		QuizLobbyExample example = new QuizLobbyExample(login, answers);
		example.mLobby.setChatDelegate(example);
		example.mLobby.connect(host, port);
		return example;
	}

	public boolean isDone() {
		return mDone;
	}

	private void note(String line) {
		transcript.add(line);
		Log.d("QuizLobbyExample", line);
	}

	private void close() {
		try {
			mLobby.close();
		} catch (IOException e) {
			mDone = true;
		}
	}

	public void onConnectDone(int res) {
		note("connect " + res);
		if (res != 1) {
			mDone = true;
			return;
		}
		// this callback runs on the connect thread; the states live on the main thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mLobby.changeStateTo("Authen", mLogin, "");
			}
		});
	}

	public void onDisconnect() {
		note("disconnected");
		mDone = true;
	}

	public void onAuthenDone(int res, String uid) {
		note("login " + res + " uid " + uid);
		if (res <= 0) {
			close();
			return;
		}
		mLobby.changeStateTo("Lobby", "", "");
		mLobby.sendReqRoomList();
	}

	public void onReqRoomList(int res, ArrayList<ArrayList<Object>> rooms) {
		note("rooms " + rooms);
		if (rooms.isEmpty()) {
			close();
			return;
		}
		mLobby.sendEnterRoom((Integer) rooms.get(0).get(0));
	}

	public void onEnterRoom(int res, int roomId) {
		note("enter room " + roomId + ": " + res);
		if (res != 1) {
			close();
			return;
		}
		mLobby.changeStateTo("Room", "", "");
		mLobby.sendEnterTable();
	}

	public void onEnterTable(int tableId) {
		note("table " + tableId);
		mLobby.changeStateTo("Table", "", "");
	}

	// The seat and start pushes carry (result, room, table, my seat, seats), not the interface's names.
	public void onUpdateSeatList(int result, int roomId, int tableId, int seatId, ArrayList<ArrayList<Object>> seats) {
		note("seats of table " + tableId + ", mine " + seatId + ": " + seats);
	}

	public void onStartGame(int result, int roomId, int tableId, int seatId, ArrayList<ArrayList<Object>> seats) {
		note("game starts at table " + tableId);
		mLobby.sendReqAllExamList();
	}

	public void onGetFullExamList(String list) {
		note("exams " + list.trim().replace('\n', ';'));
		mLobby.sendReqExam();
	}

	public void onReqExam(int index, int examId) {
		note("question " + index + " exam " + examId);
		if (index >= 0) {
			mLobby.sendProvideAnswer(index < mAnswers.length ? mAnswers[index] : "");
		}
	}

	public void onPostAnswer(int res) {
		note("answer " + (res == 1 ? "right" : "wrong"));
		mLobby.sendReqExam();
	}

	public void onEndGame(ArrayList<ArrayList<Object>> scoreList, ArrayList<ArrayList<Object>> rankList) {
		note("end: scores " + scoreList + " ranks " + rankList);
		scores = scoreList;
		ranks = rankList;
		close();
	}
}
