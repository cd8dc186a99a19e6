package com.obmedor.ABenchMark;

/**
 * Stand-in for the Obmedor (AnTuTu) SDK's native GPU benchmark, which can't
 * be had: instead of the GPU test it fills a frame buffer with the background
 * colour for a fixed time and scores the frames drawn.
 */
public class JNILIB {
	private static final long BENCHMARK_MILLIS = 200;
	private static final int FRAME_SIZE = 64;

	private static String sPath;
	private static int sColor = 0xff000000;

	public static void InitPaths(String path) {
		sPath = path;
	}

	public static void setColor(int r, int g, int b) {
		sColor = 0xff000000 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
	}

	/** Closes the open configuration with the benchmark's score. */
	public static String getDeviceData2(String config) {
		return config + ",\"score\":" + runBenchmark() + "}";
	}

	private static int runBenchmark() {
		int[] frame = new int[FRAME_SIZE * FRAME_SIZE];
		int frames = 0;
		long end = System.currentTimeMillis() + BENCHMARK_MILLIS;
		while (System.currentTimeMillis() < end) {
			for (int i = 0; i < frame.length; i++) {
				int shade = (i + frames) & 0xff;
				frame[i] = sColor ^ (shade << 16 | shade << 8 | shade);
			}
			frames++;
		}
		return frames;
	}
}
