/*
 * Runs a one-step script through ExecutionInicializer twice on an 800 by 600 windowed browser,
 * first with video off and then on at low quality, and checks the recorded mp4. The configuration
 * object is the shared one, so the test changes it in place and turns video off again afterwards.
 */
package br.com.elvalio.util.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.elvalio.Ambiente;
import br.com.elvalio.api.engine.holder.ExecutionHolder;
import br.com.elvalio.api.engine.inicializer.ExecutionInicializer;
import br.com.elvalio.api.engine.loader.CsvLoader;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.type.DimensionMode;
import br.com.elvalio.model.type.Quality;

import java.io.File;

import com.google.gson.JsonObject;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Test;

public class ScreenRecorderTest {

	@Script(id = "GRAVAR", name = "Gravar")
	public static class Gravar implements ScriptClass {
		@Procedure
		public void esperar() throws InterruptedException {
			// The pause is skipped when collection mode reports true, so only the real run spends
			// 1.5 s being recorded.
			if (!ExecutionHolder.isCollectionMode()) {
				Thread.sleep(1500);
			}
		}
	}

	private Configuration configuration = Ambiente.configuracao();

	@After
	public void restaurar() {
		configuration.getVideo().setEnabled(false);
	}

	@Test
	public void recordsTheRunWhenVideoIsEnabled() throws Exception {
		File tempDir = Ambiente.preparar();
		Browser browser = new Browser();
		browser.setType(configuration.getBrowsers()[0].getType());
		browser.setDriver(configuration.getBrowsers()[0].getDriver());
		browser.setHeadless(false);
		browser.getDimension().setMode(DimensionMode.CUSTOM);
		browser.getDimension().setWidth(800);
		browser.getDimension().setHeight(600);

		new ExecutionInicializer(Gravar.class, CsvLoader.emptyDataset()).run(browser);
		// With video off, no videos directory is created.
		assertFalse(new File(tempDir, "videos").exists());
		configuration.getVideo().setEnabled(true);
		configuration.getVideo().setQuality(Quality.LOW);
		new ExecutionInicializer(Gravar.class, CsvLoader.emptyDataset()).run(browser);

		// Index 1 is the second run's result, the one with video on.
		JsonObject resultado = Ambiente.resultados(tempDir).get(1);
		File video = new File(resultado.get("videoPath").getAsString());
		assertTrue(video.getName().startsWith("Video_") && video.getName().endsWith(".mp4"));
		assertEquals(new File(tempDir, "videos"), video.getParentFile());
		FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
		// At 5 frames a second over the step's 1.5 s.
		assertTrue(grab.getVideoTrack().getMeta().getTotalFrames() >= 7);
		Picture quadro = grab.getNativeFrame();
		// The frames come out at 400 by 300, half of the 800 by 600 window, at low quality.
		assertEquals(400, quadro.getCroppedWidth());
		assertEquals(300, quadro.getCroppedHeight());
	}

}
