/*
 * Sets up libGDX with no window for unit tests. The headless application is made only once,
 * because Gdx.app stays set for the rest of the run. Its GL is a Mockito mock that reports success
 * for shader compiling, program linking and frame buffer checks, so SpriteBatch, Stage and
 * FrameBuffer can be built. Graphics, input and preferences are replaced on every call, so each
 * test gets fresh mocks to verify and empty preferences.
 */
package com.lorrodor.ironman.commons;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.RETURNS_SMART_NULLS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.nio.IntBuffer;

import org.mockito.stubbing.Answer;

/** libGDX's headless backend with a mocked GL, a mocked 640x960 screen and input, and clean preferences in target/. */
final class HeadlessGdx {

	static void start() {
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate stops the headless loop from calling render, so tests drive frames
			// themselves.
			config.updatesPerSecond = -1;
			new HeadlessApplication(new ApplicationAdapter() {
			}, config);
			// Unstubbed GL calls return empty values, such as 0 for ints, instead of failing.
			GL20 gl = mock(GL20.class, RETURNS_SMART_NULLS);
			// Non-zero handles, because libGDX takes 0 from glCreateShader or glCreateProgram as a
			// failure.
			when(gl.glCreateShader(anyInt())).thenReturn(1);
			when(gl.glCreateProgram()).thenReturn(1);
			when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
			// Writes 1 into the first slot of the IntBuffer passed as argument 2, so compile and
			// link status queries read as success.
			Answer<Void> one = inv -> {
				inv.<IntBuffer>getArgument(2).put(0, 1);
				return null;
			};
			doAnswer(one).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
			doAnswer(one).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
			Gdx.gl = Gdx.gl20 = gl;
		}
		// A fresh mock on each call, so verify on setInputProcessor sees only the current test's
		// calls. A delta of 0.1 s is capped by DirectedGame to 1/60 s a frame.
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(640);
		when(Gdx.graphics.getHeight()).thenReturn(960);
		when(Gdx.graphics.getDeltaTime()).thenReturn(0.1f);
		Gdx.input = mock(Input.class);
		GamePreferences prefs = GamePreferences.getInstance();
		// The preferences file sits at target/ironman-prefs and is cleared, so no score or music
		// setting carries over from an earlier test.
		prefs.setPrefs(new HeadlessPreferences(new HeadlessFileHandle(new File("target/ironman-prefs"), FileType.Absolute)));
		prefs.getPrefs().clear();
	}
}
