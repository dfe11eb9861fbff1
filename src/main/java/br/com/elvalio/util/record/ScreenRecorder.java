package br.com.elvalio.util.record;

import br.com.elvalio.model.type.Quality;
import br.com.elvalio.util.ImageUtil;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.jcodec.api.awt.AWTSequenceEncoder;

/**
 * Grava a tela informada em um arquivo MP4: uma thread captura a tela no frame rate configurado,
 * reduz cada quadro pela qualidade e o codifica com o jcodec.
 */
public class ScreenRecorder {

	private String file;
	private Rectangle area;
	private int frameRate;
	private Quality quality;
	private Thread thread;
	private volatile boolean gravando;
	private Exception erro;

	public ScreenRecorder(String file, int screen, Integer frameRate, Quality quality) {
		this.file = file;
		this.area = ImageUtil.getScreen(screen);
		this.frameRate = frameRate;
		this.quality = quality;
	}

	/**
	 * Grava somente a area de width x height a partir do canto superior esquerdo da tela.
	 */
	public ScreenRecorder(String file, int screen, Integer frameRate, Quality quality, int width, int height) {
		this(file, screen, frameRate, quality);
		this.area = new Rectangle(area.x, area.y, width, height);
	}

	public void startCapture() throws IOException, AWTException {
		Robot robot = new Robot();
		AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(new File(file), frameRate);
		// O H.264 exige largura e altura pares.
		int width = (int) (area.width * quality.getScale()) & ~1;
		int height = (int) (area.height * quality.getScale()) & ~1;
		gravando = true;
		thread = new Thread(() -> {
			try {
				long inicio = System.currentTimeMillis();
				for (long quadro = 0; quadro == 0 || gravando; quadro++) {
					BufferedImage image = robot.createScreenCapture(area);
					encoder.encodeImage(ImageUtil.resizeImage(image, width, height));
					long espera = inicio + (quadro + 1) * 1000 / frameRate - System.currentTimeMillis();
					if (espera > 0) {
						Thread.sleep(espera);
					}
				}
				encoder.finish();
			} catch (Exception e) {
				erro = e;
			}
		});
		thread.start();
	}

	/**
	 * Encerra a captura e fecha o arquivo; uma falha da gravacao sobe daqui.
	 */
	public void stopCapture() throws Exception {
		gravando = false;
		thread.join();
		if (erro != null) {
			throw erro;
		}
	}

}
