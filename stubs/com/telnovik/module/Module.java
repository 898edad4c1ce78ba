package com.telnovik.module;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the host client's module handle: starts, hides and shows a module peer, and reads
 * the module's resources from the class path.
 */
public class Module {

	/**
	 * 0 not started, 1 running, 2 shut down.
	 */
	public int state = 0;

	private IModulePeer peer = null;

	public Module(IModulePeer peer) {
		this.peer = peer;
	}

	/**
	 * The first time, the peer is initialised; later its window is shown again.
	 */
	public void startup() {
		if (state == 0) {
			peer.init();
		} else {
			show(true);
		}
		state = 1;
	}

	public void shutdown() {
		show(false);
		state = 2;
	}

	/**
	 * Brings a shut down module back to running.
	 */
	public void join() {
		state = 1;
		show(true);
	}

	private void show(boolean visible) {
		if (peer instanceof Window) {
			((Window) peer).setVisible(visible);
		}
	}

	/**
	 * @return the resource's bytes, or null when there is no such resource.
	 */
	public byte[] getBytes(String path) {
		InputStream in = Module.class.getClassLoader().getResourceAsStream(path);
		if (in == null) return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the image, or null when there is no such resource.
	 */
	public Image getImage(String path) {
		URL url = Module.class.getClassLoader().getResource(path);
		return url == null ? null : Toolkit.getDefaultToolkit().createImage(url);
	}
}
