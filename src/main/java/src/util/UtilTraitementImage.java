/*
 * Static helpers that turn image data and value grids into JAI images, files and JFreeChart
 * charts. Values are read one by one from an Enregistrable, normalised by couleurRVBEtalee and
 * coloured by couleurRVB in one of three palettes. They are then packed into a byte buffer beside
 * a scale bar from createEchelle and value labels, wrapped as a TiledImage and written with JAI
 * filestore, mostly to temp files deleted at JVM exit. Other methods compute 256-bin grey
 * histograms and their statistics, build random images that keep a histogram (a shuffle or a
 * Voronoi tessellation), pad an image by wrap-around, and write or chart multi-scale profile
 * results from a Calcul. The class holds no mutable state, only the palette constants.
 */
package src.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.media.jai.Histogram;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.TiledImage;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

import src.calculations.Enregistrable;
import src.calculations.EnregistrerFile;
import src.calculations.EnregistrerFileAscii;
import src.calculations.triangulation.DelaunayTriangulation;
import src.calculations.triangulation.ImageTesselation;
import src.calculations.triangulation.Pnt;
import src.calculations.triangulation.Simplex;
import src.model.Calcul;
import src.model.Image;
import src.model.ImageMonoScale;
import src.model.ImageResultat;

public class UtilTraitementImage {

	/**
	 * Each *_MAX is the number of steps from the first to the last colour of its palette, 255 per
	 * transition: the spectrum has four transitions (1020), white-yellow-red two (510),
	 * white-black one (255). couleurRVB compares the mode with ==, so callers must pass these very
	 * constants; an equal string built elsewhere matches no branch.
	 */
	public final static String TYPE_SPECTRUM = "colors blue, cyan, green, yellow, red";
	public final static int TYPE_SPECTRUM_MAX = 1020;
	public final static String TYPE_WYR = "colors white, yellow, red";
	public final static int TYPE_WYR_MAX = 510;
	public final static String TYPE_WB = "colors white to black";
	public final static int TYPE_WB_MAX = 255;
	public final static String SPREAD = " SPREAD";
	public final static String TYPE_SPECTRUM_SPREAD = TYPE_SPECTRUM + SPREAD;
	public final static String TYPE_WYR_SPREAD = TYPE_WYR + SPREAD;
	public final static String TYPE_WB_SPREAD = TYPE_WB + SPREAD;

	/**
	 * TYPES lists the three palettes couleurRVB renders; TYPES_WITH_SPREAD adds the names ending
	 * in SPREAD, which none of the colour methods here test for.
	 */
	public final static String[] TYPES = { TYPE_SPECTRUM, TYPE_WYR, TYPE_WB };
	public final static String[] TYPES_WITH_SPREAD = { TYPE_SPECTRUM, TYPE_SPECTRUM_SPREAD, TYPE_WB, TYPE_WB_SPREAD, TYPE_WYR, TYPE_WYR_SPREAD };


	/**
	 * Scales both axes by one factor with nearest-neighbour interpolation, so pixels are copied
	 * rather than blended and palette colours stay exact.
	 */
	public static PlanarImage createScale(PlanarImage image, float newSize) {
		float scale = 0;

		// The longer side decides the factor, so the result fits in a newSize square: a 2000 x
		// 1000 image with newSize 500 gets 0.25 and becomes 500 x 250.
		if (image.getWidth() > image.getHeight())
			scale = newSize / image.getWidth();
		else
			scale = newSize / image.getHeight();
		// Parameters of the JAI scale operation, in order: x and y factors (equal, keeping the
		// aspect ratio), x and y translations of zero, then the interpolation.
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(image);
		pb.add(scale);
		pb.add(scale);
		pb.add(0.0F);
		pb.add(0.0F);
		pb.add(new InterpolationNearest());
		return JAI.create("scale", pb, null);
	}

	/**
	 * Writes a TIFF copy whose longer side matches the screen width to the application temp
	 * folder, deleted at JVM exit; returns null if the temp file cannot be created.
	 */
	public static File createTempScaleForScreenFile(PlanarImage image) {
		File imageScaleFile = null;
		try {
			imageScaleFile = File.createTempFile("imageScreenScale", ".tif", UtilGeneral.getTempAppFolder());
			imageScaleFile.deleteOnExit();
			float screenWidth = (Toolkit.getDefaultToolkit().getScreenSize()).width;
			image = createScale(image, screenWidth);
			JAI.create("filestore", image, imageScaleFile.getAbsolutePath(), "TIFF");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageScaleFile;
	}

	/**
	 * Same as the screen version, but the longer side becomes Variables.IMAGE_SMALL_SIZE.
	 */
	public static File createTempScaleSmallFile(PlanarImage image) {
		File imageScaleFile = null;
		try {
			imageScaleFile = File.createTempFile("imageSmallScale", ".tif", UtilGeneral.getTempAppFolder());
			imageScaleFile.deleteOnExit();
			image = createScale(image, Variables.IMAGE_SMALL_SIZE);

			JAI.create("filestore", image, imageScaleFile.getAbsolutePath(), "TIFF");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageScaleFile;
	}


	/**
	 * Turns band 0 of a JAI histogram into an XY series with one point per bin: x is the bin
	 * index, y its pixel count.
	 */
	public static XYSeries createXYSeriesForHistogramPixel(Histogram h) {
		XYSeries series = new XYSeries("Random Data");
		int[] counts = h.getBins(0);
		for (int bin = 0; bin < h.getNumBins(0); bin++) {
			series.add(bin, counts[bin]);
		}
		return series;
	}

	/**
	 * Rebuilds the raw sample behind a density histogram: every pixel counted in bin i becomes one
	 * value getDensiteFromColorGrayScale(i, min, max), and JFreeChart then groups those values
	 * into 255 bins.
	 */
	public static HistogramDataset createXYSeriesForHistogramDensite(Histogram h, double min, double max) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		int[] counts = h.getBins(0);
		int cpt = 0;
		// Bin 0 is not expanded, so it is not counted either.
		for (int i = 1; i < h.getNumBins(0); i++) {
			cpt += counts[i];
		}

		// The first pass only sizes tab and the second fills it, so both must skip the same bins;
		// e.g. counts[1]=2 and counts[5]=1 give three values, two from grey 1 and one from grey 5.
		double[] tab = new double[cpt];
		int cpt1 = 0;
		for (int i = 0; i < h.getNumBins(0); i++) {
			if (i != 0) {
				for (int j = 0; j < counts[i]; j++) {
					tab[cpt1] = UtilAlgo.getDensiteFromColorGrayScale(i, min, max);
					cpt1++;
				}
			}
		}
		HistogramDataset hist = new HistogramDataset();
		// With every pixel in bin 0 the histogram stays empty.
		if (cpt > 0)
			hist.addSeries("pixels", tab, 255);
		return hist;
	}

	/**
	 * Pixel-count chart with the x axis fixed to the grey range 0..255.
	 */
	public static JFreeChart createHistogramPixelImage(Histogram h) {
		XYSeries series = createXYSeriesForHistogramPixel(h);
		XYSeriesCollection dataset = new XYSeriesCollection(series);
		return createHistogram(dataset, 0, 255);
	}

	/**
	 * Relative frequency makes each bar the fraction of pixels rather than a count; the x axis
	 * spans min to max.
	 */
	public static JFreeChart createHistogramDensiteImage(Histogram h, double min, double max) {
		HistogramDataset series = createXYSeriesForHistogramDensite(h, min, max);
		series.setType(HistogramType.RELATIVE_FREQUENCY);
		return createHistogram(series, min, max);
	}
	
	/**
	 * Builds a chart with no title, axis labels, legend, tooltips or URLs, and fixes the x axis to
	 * min..max instead of fitting it to the data.
	 */
	public static JFreeChart createHistogram(XYSeriesCollection dataset, double min, double max) {
		JFreeChart chart = ChartFactory.createHistogram(null, null, null, dataset, PlotOrientation.VERTICAL, false, false,
				false);
		XYPlot plot = ((XYPlot) chart.getPlot());
		plot.getDomainAxis().setAutoRange(false);
		plot.getDomainAxis(0).setRange(min, max);
		return chart;
	}
	
	public static JFreeChart createHistogram(HistogramDataset dataset, double min, double max) {
		JFreeChart chart = ChartFactory.createHistogram(null, null, null, dataset, PlotOrientation.VERTICAL, false, false,
				false);
		XYPlot plot = ((XYPlot) chart.getPlot());
		// A uniform image (min equal to max) keeps the automatic range.
		if (max > min) {
			plot.getDomainAxis().setAutoRange(false);
			plot.getDomainAxis(0).setRange(min, max);
		}
		return chart;
	}

	/**
	 * Computes a 256-bin histogram with JAI: no region of interest, every pixel sampled (x and y
	 * periods of 1), and bins of width 1 from 0 up to 256, so grey value v falls in bin v. The
	 * statistics come back as the "histogram" property of the operation's result, not as the image
	 * itself.
	 */
	public static Histogram createHistogramme(PlanarImage image) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(image);
		pb.add(null);
		pb.add(1);
		pb.add(1);
		pb.add(new int[] { 256 });
		pb.add(new double[] { 0 });
		pb.add(new double[] { 256.0 });
		PlanarImage temp = JAI.create("histogram", pb);
		Histogram h = (Histogram) temp.getProperty("histogram");
		return h;
	}



	/**
	 * Renders a grid of doubles as an RGB image with a colour scale bar and five value labels to
	 * its right. Each row holds width data pixels, 10 white pixels, the bar, then 40 white pixels
	 * where the labels go, so the result is width + 50 + bar width wide. file must supply width *
	 * height values in row-major order, read with one getDouble call per data pixel.
	 */
	public static TiledImage createRGBImageWithEchelle(Enregistrable file, int width, int height, int nbCouleurs, double densMin, double densMax, String modeCouleur,
			boolean debug) {

		PlanarImage echelle = createEchelle(modeCouleur);
		
		// The bar is tall and narrow, so scaling its longer side brings its height to the data
		// height.
		echelle = createScale(echelle, height);
		
		O.out("echelle créée" + file.getFile().getAbsolutePath());

		int newwidth = width + 10 + 40 + echelle.getWidth();
		byte[] data = new byte[newwidth * height * 3];
		int count = 0;
		int countEchelle = 0;
		// echelleTab holds the bar's pixels as R, G, B ints in raster order; the bar sits in the
		// same columns of every row and rows are visited top to bottom, so countEchelle can read
		// it straight through.
		int[] echelleTab = new int[echelle.getWidth() * echelle.getHeight() * 3];
		echelle.getData().getPixels(0, 0, echelle.getWidth(), echelle.getHeight(), echelleTab);

		int[] couleurs;

		int x = 0;
		O.out("debut creatergb");
		while (count < data.length) {
			// count % (3 * newwidth) is the byte offset inside the current row; e.g. with width
			// 100 and a 12-pixel bar, newwidth is 162, offset 306 is pixel 102 (white gap) and
			// offset 330 is pixel 110, the first bar pixel.
			if (count % (3 * newwidth) < 3 * width) {
				// couleurRVBEtalee maps densMin to the palette's bottom colour and densMax to its
				// top colour.
				double d = file.getDouble();
				couleurs = couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur);
				// Data pixels and scale pixels are both written in R, G, B order.
				data[count + 0] = (byte) couleurs[0];
				data[count + 1] = (byte) couleurs[1];
				data[count + 2] = (byte) couleurs[2];

				x++;
			} else {
				if (count % (3 * newwidth) >= 3 * (width + 10) && count % (3 * newwidth) < 3 * (width + 10 + echelle.getWidth())) {
					data[count + 0] = (byte) echelleTab[countEchelle];
					data[count + 1] = (byte) echelleTab[countEchelle + 1];
					data[count + 2] = (byte) echelleTab[countEchelle + 2];
					countEchelle += 3;
				} else {
					// Gap and label columns are white so the black labels stay readable.
					data[count + 0] = (byte) 255;
					data[count + 1] = (byte) 255;
					data[count + 2] = (byte) 255;
				}
			}
			count += 3;
		}
		O.out("passe 3");

		// The bytes become a 3-band pixel-interleaved raster, R, G, B per pixel with rows back to
		// back, which is the order the loop wrote them in.
		DataBuffer dbuffer = new DataBufferByte(data, newwidth * height * 3);
		SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, newwidth, height, 3);
		ColorModel colorModel = PlanarImage.createColorModel(sampleModel);
		Raster raster = RasterFactory.createWritableRaster(sampleModel, dbuffer, new Point(0, 0));
		TiledImage tiledImage = new TiledImage(0, 0, newwidth, height, 0, 0, sampleModel, colorModel);
		tiledImage.setData(raster);

		// Labels are drawn in black onto the image itself through its Graphics2D, at the right
		// edge, leaving one pixel of margin after the width of "0.000".
		Graphics2D gr = tiledImage.createGraphics();
		gr.setColor(Color.black);
		FontMetrics fm = gr.getFontMetrics();
		int taille = fm.stringWidth("0.000");
		O.out("taille de 0.000" + taille + " " + ((int) (densMin * 1000)) / 1000.0);
		// Every label is truncated, not rounded, to three decimals, so 1.23456 shows as 1.234. Max
		// sits at the top and min at the bottom; min plus one, two and three quarters of the range
		// sit at three quarters, half and one quarter of the height, so labels rise with the bar.
		gr.drawString("" + ((int) (densMax * 1000)) / 1000.0, tiledImage.getWidth() - (taille + 1), 11);
		gr.drawString("" + (((int) (densMin * 1000)) / 1000.0), tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() - 2);
		// The quarter offset and min are truncated separately and then added: min 0.1234 and range
		// 1 give 0.25 + 0.123.
		gr.drawString("" + ((((int) ((densMax - densMin) / 4 * 1000)) / 1000.0) + ((int) (densMin * 1000)) / 1000.0), tiledImage.getWidth() - (taille + 1),
				tiledImage.getHeight() / 4 * 3);
		gr.drawString("" + ((((int) ((densMax - densMin) / 4 * 1000 * 2)) / 1000.0) + ((int) (densMin * 1000)) / 1000.0), tiledImage.getWidth() - (taille + 1),
				tiledImage.getHeight() / 2);
		gr.drawString("" + ((((int) ((densMax - densMin) / 4 * 1000 * 3)) / 1000.0) + ((int) (densMin * 1000)) / 1000.0), tiledImage.getWidth() - (taille + 1),
				tiledImage.getHeight() / 4);
		// The path is relative, so this JPEG copy lands in the process working directory and is
		// overwritten on each call.
		JAI.create("filestore", tiledImage, "RgbpImage.jpg", "JPEG");
		return tiledImage;
	}

	/**
	 * Grey counterpart of createRGBImageWithEchelle, with the same row layout and labels but one
	 * byte per pixel. Data pixels keep only the red channel of their palette colour, and the bar
	 * keeps only the red sample of each RGB pixel. With the white-black palette the three channels
	 * are equal, so the grey matches the palette.
	 */
	public static TiledImage createGrayScaleImageWithEchelle(Enregistrable file, int width, int height, int nbCouleurs, double densMin, double densMax,
			String modeCouleur, boolean debug) {

		O.out("debut createGrayScaleImageWithEchelle");
		PlanarImage echelle = createEchelle(modeCouleur);
		
		echelle = createScale(echelle, height);
		
		O.out("5 createGrayScaleImageWithEchelle");

		int newwidth = width + 10 + 40 + echelle.getWidth();
		byte[] data = new byte[newwidth * height];
		int count = 0;
		int countEchelle = 0;
		int[] echelleTab = new int[echelle.getWidth() * echelle.getHeight() * 3];
		echelle.getData().getPixels(0, 0, echelle.getWidth(), echelle.getHeight(), echelleTab);

		int[] couleurs;

		int x = 0;
		O.out("6 createGrayScaleImageWithEchelle");
		while (count < data.length) {
			// Here count is a pixel index, so count % newwidth is the column itself.
			if (count % (1 * newwidth) < 1 * width) {
				double d = file.getDouble();
				couleurs = couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur);
				data[count] = (byte) couleurs[0];
				x++;
			} else {
				if (count % (1 * newwidth) >= 1 * (width + 10) && count % (1 * newwidth) < 1 * (width + 10 + echelle.getWidth())) {
					data[count] = (byte) echelleTab[countEchelle];
					// Steps over G and B, since echelleTab still holds three samples per bar
					// pixel.
					countEchelle += 3;
				} else {
					data[count] = (byte) 255;
				}
			}
			count++;
		}

		TiledImage tiledImage = UtilTraitementImage.createNiveauGrisImage(data, newwidth, height);
		O.out("un createGrayScaleImageWithEchelle");
		Graphics2D gr = tiledImage.createGraphics();
		gr.setColor(Color.black);
		O.out("deux createGrayScaleImageWithEchelle");
		FontMetrics fm = gr.getFontMetrics();
		int taille = fm.stringWidth("0.000");
		O.out("taille de 0.000" + taille + " " + ((int) (densMin * 1000)) / 1000.0);
		gr.drawString("" + ((int) (densMax * 1000)) / 1000.0, tiledImage.getWidth() - (taille + 1), 11);
		gr.drawString("" + ((int) (densMin * 1000)) / 1000.0, tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() - 2);
		gr.drawString("" + ((((int) ((densMax - densMin) / 4 * 1000)) / 1000.0) + ((int) (densMin * 1000)) / 1000.0), tiledImage.getWidth() - (taille + 1),
				tiledImage.getHeight() / 4 * 3);
		gr.drawString("" + ((((int) ((densMax - densMin) / 4 * 1000 * 2)) / 1000.0) + ((int) (densMin * 1000)) / 1000.0), tiledImage.getWidth() - (taille + 1),
				tiledImage.getHeight() / 2);
		gr.drawString("" + ((((int) ((densMax - densMin) / 4 * 1000 * 3)) / 1000.0) + ((int) (densMin * 1000)) / 1000.0), tiledImage.getWidth() - (taille + 1),
				tiledImage.getHeight() / 4);

		O.out("fin createGrayScaleImageWithEchelle");
		return tiledImage;
	}

	/**
	 * Draws the vertical colour bar for a palette, one row per palette step with the highest value
	 * at the top. Sizes are 12 x 256 for white-black, 12 x 511 for white-yellow-red and 50 x 1021
	 * otherwise; each height is the palette's step count plus one. A copy is stored as
	 * echelleb.tif in the temp folder and replaced on every call.
	 */
	public static TiledImage createEchelle(String modeCouleur) {
		int nbCouleurs = 0;
		int largeurBande = 50;
		int width = 50;
		int height = 1021;
		File echelleb;

		if (modeCouleur.equals(TYPE_WB)) {
			largeurBande = 12;
			width = 12;
			height = 256;
		} else if (modeCouleur.equals(TYPE_WYR)) {
			largeurBande = 12;
			width = 12;
			height = 511;
		}

		byte[] data = new byte[width * height * 3];
		int count = 0;

		// Pre-filled with white, so any row the sweep never reaches stays white.
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) 255;
		}
		int[] couleurs;
		int[] precedente = { -1, -1, -1 };
		int cpt = 0;

		// one row of the scale per distinct colour, from the top value down to the bottom one
		for (double x = 1.000001; x > -0.000001; x = x - 0.0001) {
			// nbCouleurs is 0, so couleurRVB uses the full-resolution position (int)(x * MAX).
			// Samples are 0.0001 apart, finer than one palette step (at least 1/1020), so every
			// position from MAX down to 0 is met.
			couleurs = couleurRVB(x, nbCouleurs, modeCouleur);

			// Only a colour change starts a new row, so runs of equal consecutive colours collapse
			// into one row.
			if (couleurs[0] != precedente[0] || couleurs[1] != precedente[1] || couleurs[2] != precedente[2]) {

				for (int i = 0; i < largeurBande; i++) {
					data[count + 0] = (byte) couleurs[0];
					data[count + 1] = (byte) couleurs[1];
					data[count + 2] = (byte) couleurs[2];
					cpt++;
					count += 3;
				}
				// Skips any columns right of the band; band and width are equal for every mode
				// here, so the skip is 0.
				count += 3 * (width - largeurBande);
				precedente = couleurs;
			}
		}

		DataBuffer dbuffer = new DataBufferByte(data, width * height * 3);
		SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 3);
		ColorModel colorModel = PlanarImage.createColorModel(sampleModel);
		Raster raster = RasterFactory.createWritableRaster(sampleModel, dbuffer, new Point(0, 0));
		TiledImage tiledImage = new TiledImage(0, 0, width, height, 0, 0, sampleModel, colorModel);
		tiledImage.setData(raster);

		echelleb = new File(UtilGeneral.getTempAppFolder(), "echelleb.tif");
		JAI.create("filestore", tiledImage, echelleb.getAbsolutePath(), "TIFF");

		return tiledImage;
	}

	/**
	 * Converts the int samples to bytes with UtilAlgo, then builds the same one-band image.
	 */
	public static TiledImage createNiveauGrisImage(int[] tab, int width, int height) {
		return createNiveauGrisImage(UtilAlgo.convertArrayIntToArrayByte(tab), width, height);
	}

	
	/**
	 * Wraps the bytes as a one-band, pixel-interleaved byte image of width x height, one byte per
	 * pixel in row-major order.
	 */
	public static TiledImage createNiveauGrisImage(byte[] data, int width, int height) {
		O.out("createNiveauGrisImage");
		DataBuffer dbuffer = new DataBufferByte(data, width * height * 3);
		SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 1);
		ColorModel colorModel = PlanarImage.createColorModel(sampleModel);
		Raster raster = RasterFactory.createWritableRaster(sampleModel, dbuffer, new Point(0, 0));
		TiledImage tiledImage = new TiledImage(0, 0, width, height, 0, 0, sampleModel, colorModel);
		tiledImage.setData(raster);
		O.out("createNiveauGrisImage fin");
		return tiledImage;
	}

	/**
	 * Reads tab.getTaille() values in order and maps each through the white-black palette with 256
	 * levels, spread over densMin..densMax; position is (int)(dens * 256) * 255 / 255, so dens 0.5
	 * gives grey 128.
	 */
	public static TiledImage createNiveauGrisImageCouleurEtalee(Enregistrable tab, int width, int height, double densMin, double densMax) {
		int nbCouleurs = 0;
		byte[] data = new byte[width * height];
		int[] couleur;

		for (int x = 0; x < tab.getTaille(); x++) {
			couleur = couleurRVBEtalee(tab.getDouble(), 256, densMin, densMax, TYPE_WB);
			data[x] = (byte) couleur[0];
		}
		return createNiveauGrisImage(data, width, height);
	}

	/**
	 * Maps a normalised density to an R, G, B triple for the chosen palette; densite is expected
	 * in 0..1 and is not clamped. A density of exactly 1, or a single-colour request, returns the
	 * palette's top colour at once, which also keeps the nbCouleurs - 1 divisor below from being
	 * zero. A mode that is not one of the three constants, by reference, falls through and yields
	 * black.
	 */
	private static int[] couleurRVB(double densite, int nbCouleurs, String modeCouleur) {
		int tampon;
		int[] tabCouleurs = new int[3];

		if (densite == 1 || nbCouleurs == 1) {
			if (modeCouleur == TYPE_WB) {
				tabCouleurs[0] = 255;
				tabCouleurs[1] = 255;
				tabCouleurs[2] = 255;
			} else {
				tabCouleurs[0] = 255;
				tabCouleurs[1] = 0;
				tabCouleurs[2] = 0;
			}
			return tabCouleurs;
		} else if (modeCouleur == TYPE_SPECTRUM) {

			int position;

			// nbCouleurs of 0 or less, or equal to the step count, uses every palette step.
			// Otherwise the density is cut into nbCouleurs bands whose index is spread evenly over
			// 0..MAX: 5 colours and density 0.6 give band 3, position 3 * 1020 / 4 = 765, which is
			// yellow.
			if (nbCouleurs <= 0 || nbCouleurs == TYPE_SPECTRUM_MAX) {
				position = (int) (densite * TYPE_SPECTRUM_MAX);
			} else {
				tampon = (int) (densite * nbCouleurs);
				position = tampon * TYPE_SPECTRUM_MAX / (nbCouleurs - 1);
			}

			// Blue is full up to 255 and falls to 0 at 510; red is 0 up to 510 and reaches 255 at
			// 765; green rises to 255 at 255, holds until 765, then falls to 0 at 1020. Position 0
			// is therefore blue, 255 cyan, 510 green, 765 yellow and 1020 red.
			if (position <= 255)
				tabCouleurs[2] = 255;
			else if (position >= 510)
				tabCouleurs[2] = 0;
			else
				tabCouleurs[2] = 510 - position;

			if (position >= 765)
				tabCouleurs[0] = 255;
			else if (position <= 510)
				tabCouleurs[0] = 0;
			else
				tabCouleurs[0] = -510 + position;

			if (position > 765)
				tabCouleurs[1] = 1020 - position;
			else if (position < 255)
				tabCouleurs[1] = position;
			else
				tabCouleurs[1] = 255;
		} else if (modeCouleur == TYPE_WYR) {
			int position;

			if (nbCouleurs <= 0 || nbCouleurs == TYPE_WYR_MAX) {
				position = (int) (densite * TYPE_WYR_MAX);
			} else {
				tampon = (int) (densite * nbCouleurs);
				position = tampon * TYPE_WYR_MAX / (nbCouleurs - 1);
			}

			// Red stays full; up to position 255 blue falls from 255 to 0, taking white to yellow.
			tabCouleurs[0] = 255;
			if (position <= 255) {
				tabCouleurs[1] = 255;
				tabCouleurs[2] = 255 - position;
			} else {
				tabCouleurs[1] = 255 - position;
				tabCouleurs[2] = 0;
			}
		} else if (modeCouleur == TYPE_WB) {
			int position;
			if (nbCouleurs <= 0 || nbCouleurs == TYPE_WB_MAX) {
				position = (int) (densite * TYPE_WB_MAX);
			} else {
				tampon = (int) (densite * nbCouleurs);
				position = tampon * TYPE_WB_MAX / (nbCouleurs - 1);
			}

			// All channels equal the position, so 0 is black and 255 white.
			tabCouleurs[0] = position;
			tabCouleurs[1] = position;
			tabCouleurs[2] = position;
		}
		return tabCouleurs;
	}

	/**
	 * Spreads a raw value over densMin..densMax before colouring: densMin 2, densMax 6 and value 5
	 * give 0.75. Values outside the range give densities outside 0..1.
	 */
	public static int[] couleurRVBEtalee(double densite, int nbCouleurs, double densMin, double densMax, String modeCouleur) {

		double dens = (densite - densMin) / (densMax - densMin);
		return couleurRVB(dens, nbCouleurs, modeCouleur);

	}
	
	/**
	 * Stores a copy whose longer side is taille as a TIFF-encoded temp file, whatever extension
	 * says, named from nomfichier plus Variables.NAME_FILE_SCALE and deleted at JVM exit.
	 */
	public static File saveImageWithScale(TiledImage image, String nomfichier, String extension, float taille) {

		File fsmall = null;
		try {
			fsmall = File.createTempFile(nomfichier + Variables.NAME_FILE_SCALE, extension, UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		fsmall.deleteOnExit();
		JAI.create("filestore", createScale(image, taille), fsmall.getAbsolutePath(), "TIFF");
		return fsmall;
	}


	/**
	 * Renders tab (grey for white-black, RGB otherwise) and returns three files in this order: the
	 * full-size TIFF, the copy scaled to tailleScale, and the file backing tab. Rendering consumes
	 * tab's values with one getDouble per data pixel.
	 */
	public static File[] saveImageTiffWithFileTempLargeAndScaleAndASCII(String nomfichier, String extension, double densMin, double densMax, Enregistrable tab, float tailleScale,
			int newWidth, int newHeight, int nbCouleurs, String modeCouleur) {

		File[] tabFile = new File[3];
		O.out("public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
		TiledImage temp = null;
		if (TYPE_WB.equals(modeCouleur))
			temp = UtilTraitementImage.createGrayScaleImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);
		else
			temp = UtilTraitementImage.createRGBImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);

		File flarge = null;
		try {
			flarge = File.createTempFile(nomfichier, ".tif", UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		flarge.deleteOnExit();
		JAI.create("filestore", temp, flarge.getAbsolutePath(), "TIFF");

		tabFile[0] = flarge;
		tabFile[1] = saveImageWithScale(temp, nomfichier, extension, tailleScale);
		tabFile[2] = tab.getFile();
		O.out("fin public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
		return tabFile;
	}


	/**
	 * Renders the values saved for ir and returns two files: the full-size image in a temp file,
	 * encoded in the JAI format named by conversion, and a TIFF copy scaled to tailleScale.
	 * densMax comes before densMin in this signature.
	 */
	public static File[] saveImageTiffWithFileTempLargeAndScaleFromASCII(String nomfichier, String extension, String conversion, ImageResultat ir, float tailleScale,
			int nbCouleurs, String modeCouleur, double densMax, double densMin) {
		System.out.println("saveImageTiffWithFileTempLargeAndScaleFromASCII" + nomfichier + ir.getWidthReal());
		File[] tabFile = new File[2];

		TiledImage temp = createGrayScaleOrRgbImage(ir, nbCouleurs, modeCouleur, densMax, densMin);
		tabFile[0] = saveTiledImage(temp, createTemp(nomfichier, extension), conversion);
		tabFile[1] = saveImageWithScale(temp, nomfichier, extension, tailleScale);
		O.out("---->fin saveImageTiffWithFileTempLargeAndScaleFromASCII");
		return tabFile;
	}

	/**
	 * Same rendering, written to the caller's file fSave in the format named by conversion;
	 * returns fSave.
	 */
	public static File saveImageTiffWithLargeFromASCII(File fSave, String conversion, ImageResultat ir, int nbCouleurs, String modeCouleur, double densMax, double densMin) {
		System.out.println("saveImageTiffWithLargeFromASCII" + fSave);
		    
		TiledImage temp = createGrayScaleOrRgbImage(ir, nbCouleurs, modeCouleur, densMax, densMin);
		File f = saveTiledImage(temp, fSave, conversion);
		return f;
	}

	/**
	 * Opens ir's saved value file as an Enregistrable of widthReal * heightReal doubles and
	 * renders it at that size; the max-then-min parameters are passed on to the renderers in min,
	 * max order.
	 */
	public static TiledImage createGrayScaleOrRgbImage(ImageResultat ir, int nbCouleurs, String modeCouleur, double densMax, double densMin) {
		System.out.println("createGrayScaleOrRgbImage" + ir.getSaveASCII());
		Enregistrable en = new EnregistrerFile(ir.getSaveASCII(), ir.getWidthReal() * ir.getHeightReal());
		TiledImage temp = null;
		if (TYPE_WB.equals(modeCouleur)) {
			temp = UtilTraitementImage.createGrayScaleImageWithEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, true);
		} else
			temp = UtilTraitementImage.createRGBImageWithEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, true);
		return temp;
	}

	/**
	 * Creates a temp file in the application temp folder, registered for deletion at JVM exit.
	 */
	public static File createTemp(String nomfichier, String extension) {
		File ftemp = null;
		try {
			ftemp = File.createTempFile(nomfichier, extension, UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		ftemp.deleteOnExit();
		return ftemp;
	}

	/**
	 * conversion is the JAI filestore format name, such as "TIFF" or "JPEG"; the image is written
	 * to save, which is returned.
	 */
	public static File saveTiledImage(TiledImage temp, File save, String conversion) {		
		JAI.create("filestore", temp, save.getAbsolutePath(), conversion);
		return save;
	}

	/**
	 * Writes tab to file as raw binary doubles, eight bytes each, through a read-write memory
	 * mapping of exactly tab.length * 8 bytes; ByteBuffer's default order makes them big-endian. A
	 * mapping stays valid after its channel is closed, so the puts after close go to the mapped
	 * file region.
	 */
	public static File saveImageWithASCIIFile(File file, double[] tab) {
		MappedByteBuffer out = null;
		try {
			RandomAccessFile random = new RandomAccessFile(file.getAbsolutePath(), "rw");
			out = random.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, tab.length * 8);
			random.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out.force();

		for (int i = 0; i < tab.length; i++) {
			out.putDouble(tab[i]);
		}
		return file;
	}

	/**
	 * Builds a grey image from int samples and writes it as JPEG to a temp file; the suffix "jpg"
	 * has no dot, so it is joined directly onto the generated name.
	 */
	public static File saveImageTiffWithFichierTempSansRgb(String nomfichier, String extension, int[] tab, int newWidth, int newHeight) {
		TiledImage temp = UtilTraitementImage.createNiveauGrisImage(tab, newWidth, newHeight);
		File flarge = null;

		try {
			flarge = File.createTempFile(nomfichier, "jpg", UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		flarge.deleteOnExit();
		JAI.create("filestore", temp, flarge.getAbsolutePath(), "JPEG");
		return flarge;
	}


	/**
	 * Lowest grey value present: the index of the first non-empty bin of band 0, or bins.length
	 * (256 here) when every bin is empty.
	 */
	public static int getMinValeurHisto(Histogram h) {
		int[] bins = h.getBins(0);
		boolean pasTrouve = true;
		int cpt = 0;

		while (pasTrouve && cpt < bins.length) {
			if (bins[cpt] > 0) {
				pasTrouve = false;
			} else {
				cpt++;
			}
		}
		return cpt;
	}

	/**
	 * Highest grey value present: the index of the last non-empty bin, or -1 when all are empty.
	 */
	public static int getMaxValeurHisto(Histogram h) {
		int[] bins = h.getBins(0);
		boolean pasTrouve = true;
		int cpt = bins.length - 1;

		while (pasTrouve && cpt >= 0) {
			if (bins[cpt] > 0) {
				pasTrouve = false;
			} else {
				cpt--;
			}
		}
		return cpt;
	}

	/**
	 * Mean grey value, the sum of i times count over the pixel total, truncated to two decimals: 3
	 * pixels at 10 and 1 at 20 give 50 / 4 = 12.5.
	 */
	public static float getMoyValeurHisto(Histogram h) {
		int somme = 0;
		for (int i = 0; i < h.getBins(0).length; i++) {
			somme += i * h.getBins(0)[i];
		}
		return ((int) (100f * somme / h.getTotals()[0])) / 100f;
	}

	/**
	 * Standard deviation as the square root of the mean of squares minus the square of moy, the
	 * mean. Both the mean of squares and the result are truncated to two decimals: for the example
	 * above, (300 + 400) / 4 = 175, then 175 - 156.25 = 18.75, giving 4.33.
	 */
	public static float getEcartTypeHisto(Histogram h, double moy) {
		long somme = 0;
		for (int i = 0; i < h.getBins(0).length; i++) {
			somme += Math.pow(i, 2) * h.getBins(0)[i];
		}
		float moyDesCarre = ((int) (100f * somme / h.getTotals()[0])) / 100f;
		return ((int) (100f * (float) Math.sqrt(moyDesCarre - (float) Math.pow(moy, 2)))) / 100f;
	}

	/**
	 * Draws taille grey values at random without replacement from the histogram's pixels, so the
	 * output is a shuffled image with the same histogram when taille equals the pixel total;
	 * taille must not exceed it. listCouls holds (value, remaining count) runs. A uniform index in
	 * 0..remaining-1 picks the run containing it, that run's count drops by one, and an emptied
	 * run is removed.
	 */
	public static int[] getImageAleatoireVersionRaster(int taille, Histogram h) {
		int[] valsCouls = h.getBins(0);
		int[] result = new int[taille];
		int ind;
		int indPos = 0;
		PresencePixels pp;

		LinkedList<PresencePixels> listCouls = new LinkedList<PresencePixels>();
		ListIterator<PresencePixels> it;

		for (int i = 0; i < valsCouls.length; i++) {
			if (valsCouls[i] > 0)
				listCouls.add(new PresencePixels(i, valsCouls[i]));
		}

		// The iterator is never reset: indPos is always the total count of the runs before its
		// cursor, so each draw walks forward or backward from where the last one stopped.
		it = listCouls.listIterator();

		for (int i = 0; i < taille; i++) {
			ind = (int) (Math.random() * (taille - i));
			// Forward walk: step past runs until their cumulative count exceeds ind, then
			// previous() returns the run holding ind and leaves the cursor before it. indPos falls
			// back to that run's start, which stays correct whether the run is removed or
			// decremented. With runs {0:2, 5:1}, ind 2 ends on value 5.
			if (ind >= indPos) {
				while (ind >= indPos)
					indPos += it.next().getNbOcc();
				pp = it.previous();
				result[i] = pp.getIndice();
				indPos -= pp.getNbOcc();
				if (pp.getNbOcc() == 1) {
					it.remove();
				} else
					pp.setNbOcc(pp.getNbOcc() - 1);
			} else {
				// Backward walk: step back until the cumulative count is at or below ind, then
				// next() returns the run holding ind and leaves the cursor after it, so indPos
				// must add the run's new count. After remove() the cursor sits where the run was
				// and indPos is already right.
				while (ind < indPos)
					indPos -= it.previous().getNbOcc();
				pp = it.next();
				result[i] = pp.getIndice();
				if (pp.getNbOcc() == 1) {
					it.remove();
				} else {
					pp.setNbOcc(pp.getNbOcc() - 1);
					indPos += pp.getNbOcc();
				}
			}
		}

		return result;
	}

	/**
	 * Uniform noise: each of the taille values is an independent random grey in 0..255.
	 */
	public static int[] getImageAleatoireVersionRaster(int taille) {
		int[] result = new int[taille];

		for (int i = 0; i < taille; i++)
			result[i] = (int) (Math.random() * 256);

		return result;
	}

	/**
	 * Picks nbPoints distinct cells of a height x width grid at random; each pick marks itself and
	 * its up to eight neighbours as taken, so no two points touch, even diagonally. rand is a
	 * row-major index: with width 10, rand 23 gives x 2 (row) and y 3 (column).
	 */
	public static Pnt[] getRandomCoords(int height, int width, int nbPoints) {
		Pnt[] result = new Pnt[nbPoints];
		boolean[] dejaPris = new boolean[height * width];
		int rand;
		int x;
		int y;

		for (int i = 0; i < nbPoints; i++) {
			// Redraws until a free cell is hit, so the grid must keep enough free cells for
			// nbPoints picks.
			do {
				rand = (int) (Math.random() * dejaPris.length);
			} while (dejaPris[rand]);
			dejaPris[rand] = true;
			x = rand / width;
			y = rand - x * width;
			// Neighbour marks are guarded at the borders so indexes stay inside the grid and do
			// not wrap to the other end of a row.
			if (x > 0) {
				dejaPris[rand - width] = true;
				if (y > 0) {
					dejaPris[rand - width - 1] = true;
				}
				if (y < width - 1) {
					dejaPris[rand - width + 1] = true;
				}
			}
			if (y > 0) {
				dejaPris[rand - 1] = true;
			}
			if (y < width - 1) {
				dejaPris[rand + 1] = true;
			}
			if (x < height - 1) {
				dejaPris[rand + width] = true;
				if (y > 0) {
					dejaPris[rand + width - 1] = true;
				}
				if (y < width - 1) {
					dejaPris[rand + width + 1] = true;
				}
			}
			result[i] = new Pnt(x, y);
		}

		return result;
	}

	/**
	 * Builds a random image of nbCentres Voronoi cells over a height x width grid, each cell
	 * filled with one grey, chosen so that the number of cells per grey follows the histogram.
	 * Centres go into a Delaunay triangulation, and the Voronoi edges joining circumcentres of
	 * neighbouring triangles are drawn into temp through ImageTesselation. Each centre is then
	 * seeded with its grey and its zone filled; finally the lines are erased and the flattened
	 * grid is returned.
	 */
	public static int[] getImageAleatoireVoronoi(Histogram h, int height, int width, int nbCentres) {
		// These three far-off points form the starting triangle that must enclose every centre, so
		// grid sides must stay well inside ±10000.
		Pnt ptA = new Pnt(-10000, -10000);
		Pnt ptB = new Pnt(10000, -10000);
		Pnt ptC = new Pnt(0, 10000);

		int taille = height * width;

		int[] valsCouls = h.getBins(0);
		int nbOcc;
		int nbOccPrec = 0;
		double tamp;
		PresencePixels pp;

		LinkedList<PresencePixels> listBase = new LinkedList<PresencePixels>();
		LinkedList<PresencePixels> listAjust = new LinkedList<PresencePixels>();
		ListIterator<PresencePixels> listIt = listAjust.listIterator();

		for (int i = 0; i < valsCouls.length; i++) {
			// tamp is the fair number of centres for grey i: its pixel count times nbCentres over
			// the pixel total. The integer part goes to listBase, and the fraction, scaled back by
			// taille, goes to listAjust. E.g. taille 100, nbCentres 10 and 25 pixels of grey 7
			// give 2.5: two centres now and a remainder of 50.
			tamp = valsCouls[i] * nbCentres / (double) taille;
			if ((int) tamp != 0)
				listBase.add(new PresencePixels(i, (int) tamp));
			nbOcc = (int) ((tamp - (int) tamp) * taille);

			if (nbOcc != 0) {
				// The iterator walks forward or back from the last insertion point to where nbOcc
				// fits, keeping listAjust in ascending order of remainder; nbOccPrec tracks the
				// remainder next to the cursor.
				if (nbOccPrec < nbOcc && listIt.hasNext()) {
					nbOccPrec = listIt.next().getNbOcc();
					while (nbOccPrec < nbOcc && listIt.hasNext())
						nbOccPrec = listIt.next().getNbOcc();
					if (nbOccPrec > nbOcc)
						listIt.previous();
				} else if (nbOccPrec > nbOcc && listIt.hasPrevious()) {
					nbOccPrec = listIt.previous().getNbOcc();
					while (nbOccPrec > nbOcc && listIt.hasPrevious())
						nbOccPrec = listIt.previous().getNbOcc();
					if (nbOccPrec < nbOcc)
						listIt.next();
				}
				listIt.add(new PresencePixels(i, nbOcc));
				nbOccPrec = nbOcc;
			}
		}

		Simplex<Pnt> initialTriangle = new Simplex<Pnt>(new Pnt[] { ptA, ptB, ptC });
		DelaunayTriangulation dt = new DelaunayTriangulation(initialTriangle);
		Pnt[] centres = getRandomCoords(height, width, nbCentres);

		// Grid cells are int[1] arrays indexed [row][column]; a centre's coord(0) is its row.
		int[][][] temp = new int[height][width][1];

		for (int i = 0; i < centres.length; i++) {
			dt.delaunayPlace(centres[i]);
		}

		ImageTesselation it = new ImageTesselation(temp);

		for (Simplex<Pnt> triangle : dt){
			for (Simplex<Pnt> other : dt.neighbors(triangle)) {
				Pnt p = Pnt.circumcenter(triangle.toArray(new Pnt[0]));
				Pnt q = Pnt.circumcenter(other.toArray(new Pnt[0]));
				O.out((int) p.coord(0) + "   " + (int) p.coord(1) + "   " + (int) q.coord(0) + "   " + (int) q.coord(1));
				it.drawLine((int) p.coord(0), (int) p.coord(1), (int) q.coord(0), (int) q.coord(1));
			}
		}

		int[] couleur;
		int n = 0;

		// Integer quotas are handed out first, in grey order, to consecutive centres; centres
		// seeded from one entry share a single int[] object.
		while (!listBase.isEmpty()) {
			pp = listBase.removeFirst();
			couleur = new int[] { pp.getIndice() };
			O.out("couleur " + couleur[0] + " quantite = " + pp.getNbOcc());
			for (int i = 0; i < pp.getNbOcc(); i++) {
				temp[(int) centres[n].coord(0)][(int) centres[n].coord(1)] = couleur;
				n++;
			}
		}

		// Remaining centres take greys from the largest remainders first, since removeLast reads
		// the top of the ascending list.
		while (n < nbCentres) {
			couleur = new int[1];
			couleur[0] = listAjust.removeLast().getIndice();
			temp[(int) centres[n].coord(0)][(int) centres[n].coord(1)] = couleur;
			n++;
		}

		for (int i = 0; i < centres.length; i++) {
			if (temp[(int) centres[i].coord(0)][(int) centres[i].coord(1)][0] == -1) {
				O.out("ERREUR ZONE VIDE " + (int)centres[i].coord(0) + " , " + (int)centres[i].coord(1));
				if (temp[(int) centres[i].coord(1)][(int) centres[i].coord(0)][0] == -1)
					O.out("REMPLACER PAR " + (int)centres[i].coord(1) + " , " + (int)centres[i].coord(0));
			} else
				it.fillZone((int) centres[i].coord(0), (int) centres[i].coord(1));
		}

		it.effaceLignes();

		return it.getTab();
	}

	/**
	 * Same cell image, built from an Image's standard histogram and size. With maskFond, pixels of
	 * value 0 count as background: they leave the pixel total, grey 0 gets no quota, and they are
	 * set back to 0 in the result. Centres are still drawn over the whole grid.
	 */
	public static int[] getImageAleatoireVoronoi(Image im, int nbCentres, boolean maskFond) {
		Histogram h = im.getHistogram(Variables.TYPE_STANDARD);
		PlanarImage image = im.getPlanarImage(Variables.TYPE_STANDARD);
		Raster inputRaster = image.getData();

		Pnt ptA = new Pnt(-10000, -10000);
		Pnt ptB = new Pnt(10000, -10000);
		Pnt ptC = new Pnt(0, 10000);

		int height = image.getHeight();
		int width = image.getWidth();
		int taille = height * width;

		int[] valsCouls = h.getBins(0);
		int nbOcc;
		int nbOccPrec = 0;
		double tamp;
		PresencePixels pp;
		int[] tab = new int[image.getHeight() * image.getWidth()];

		if (maskFond) {
			inputRaster.getPixels(0, 0, width, height, tab);

			// taille drops by one per background pixel, so the quotas spread nbCentres over
			// foreground pixels only.
			for (int i = 0; i < tab.length; i++) {
				if (tab[i] == 0)
					taille--;
			}

			valsCouls[0] = 0;
		}

		LinkedList<PresencePixels> listBase = new LinkedList<PresencePixels>();
		LinkedList<PresencePixels> listAjust = new LinkedList<PresencePixels>();
		ListIterator<PresencePixels> listIt = listAjust.listIterator();

		for (int i = 0; i < valsCouls.length; i++) {
			tamp = valsCouls[i] * nbCentres / (double) taille;
			if ((int) tamp != 0)
				listBase.add(new PresencePixels(i, (int) tamp));
			nbOcc = (int) ((tamp - (int) tamp) * taille);

			if (nbOcc != 0) {
				if (nbOccPrec < nbOcc && listIt.hasNext()) {
					nbOccPrec = listIt.next().getNbOcc();
					while (nbOccPrec < nbOcc && listIt.hasNext())
						nbOccPrec = listIt.next().getNbOcc();
					if (nbOccPrec > nbOcc)
						listIt.previous();
				} else if (nbOccPrec > nbOcc && listIt.hasPrevious()) {
					nbOccPrec = listIt.previous().getNbOcc();
					while (nbOccPrec > nbOcc && listIt.hasPrevious())
						nbOccPrec = listIt.previous().getNbOcc();
					if (nbOccPrec < nbOcc)
						listIt.next();
				}
				listIt.add(new PresencePixels(i, nbOcc));
				nbOccPrec = nbOcc;
			}
		}

		Simplex<Pnt> initialTriangle = new Simplex<Pnt>(new Pnt[] { ptA, ptB, ptC });
		DelaunayTriangulation dt = new DelaunayTriangulation(initialTriangle);
		Pnt[] centres = getRandomCoords(height, width, nbCentres);

		int[][][] temp = new int[height][width][1];

		for (int i = 0; i < centres.length; i++) {
			dt.delaunayPlace(centres[i]);
		}

		ImageTesselation it = new ImageTesselation(temp);

		for (Simplex<Pnt> triangle : dt){
			for (Simplex<Pnt> other : dt.neighbors(triangle)) {
				Pnt p = Pnt.circumcenter(triangle.toArray(new Pnt[0]));
				Pnt q = Pnt.circumcenter(other.toArray(new Pnt[0]));
				O.out((int) p.coord(0) + "   " + (int) p.coord(1) + "   " + (int) q.coord(0) + "   " + (int) q.coord(1));
				it.drawLine((int) p.coord(0), (int) p.coord(1), (int) q.coord(0), (int) q.coord(1));
			}
		}

		int[] couleur;
		int n = 0;

		while (!listBase.isEmpty()) {
			pp = listBase.removeFirst();
			couleur = new int[] { pp.getIndice() };
			O.out("couleur " + couleur[0] + " quantite = " + pp.getNbOcc());
			for (int i = 0; i < pp.getNbOcc(); i++) {
				temp[(int) centres[n].coord(0)][(int) centres[n].coord(1)] = couleur;
				n++;
			}
		}

		while (n < nbCentres) {
			couleur = new int[1];
			couleur[0] = listAjust.removeLast().getIndice();
			temp[(int) centres[n].coord(0)][(int) centres[n].coord(1)] = couleur;
			n++;
		}

		for (int i = 0; i < centres.length; i++) {
			if (temp[(int) centres[i].coord(0)][(int) centres[i].coord(1)][0] == -1) {
				O.out("ERREUR ZONE VIDE " + (int)centres[i].coord(0) + " , " + (int)centres[i].coord(1));
				if (temp[(int) centres[i].coord(1)][(int) centres[i].coord(0)][0] == -1)
					O.out("REMPLACER PAR " + (int)centres[i].coord(1) + " , " + (int)centres[i].coord(0));
			} else
				it.fillZone((int) centres[i].coord(0), (int) centres[i].coord(1));
		}

		it.effaceLignes();

		int[] result = it.getTab();

		if (maskFond) {
			// Restores background pixels to 0, whatever cell covered them.
			for (int i = 0; i < tab.length; i++) {
				if (tab[i] == 0)
					result[i] = 0;
			}
			return result;
		}

		return result;
	}

	/**
	 * Returns a wrap-around padded copy of the image as interleaved band values, largemax - 1
	 * pixels larger in each direction: largemax / 2 wrapped rows and columns before the image and
	 * the rest after. Width 10 with largemax 5 reads columns 8, 9, 0..9, 0, 1 (14 in all);
	 * largemax 4 reads 8, 9, 0..9, 0 (13).
	 */
	public static int[] getImageTor(PlanarImage image, int largemax) {
		Raster rast = image.getData();
		int nbCouleurs = UtilAlgo.getNbrBands(image);

		int newHeight = image.getHeight() + largemax - 1;
		int newWidth = image.getWidth() + largemax - 1;

		int[] imageTOR = new int[newHeight * newWidth * nbCouleurs];
		int[] valsCouleurs = new int[nbCouleurs];

		int debWidth = image.getWidth() - largemax / 2;
		int limHeight = image.getHeight() * 2 + largemax / 2 + largemax % 2 - 1;
		int limWidth = image.getWidth() * 2 + largemax / 2 + largemax % 2 - 1;

		int count = 0;
		int k;
		int l;

		// Indexes start largemax / 2 before a second copy of the repeated image, and % maps them
		// back into range; largemax / 2 must not exceed the width or height, or the start index
		// would be negative.
		for (int j = image.getHeight() - largemax / 2; j < limHeight; j++) {
			l = j % image.getHeight();
			for (int i = debWidth; i < limWidth; i++) {
				k = i % image.getWidth();
				rast.getPixel(k, l, valsCouleurs);
				// k is reused as the band counter; it is recomputed for the next column before
				// use.
				for (k = 0; k < nbCouleurs; k++) {
					imageTOR[count] = valsCouleurs[k];
					count++;
				}
			}
		}

		return imageTOR;
	}

	/**
	 * Fills tab with nb in place and returns the same array.
	 */
	public static int[] initTab(int[] tab, int nb) {
		for (int i = 0; i < tab.length; i++)
			tab[i] = nb;
		return tab;
	}

	/**
	 * Writes nb getTaille() times through putDouble, starting from tab's current write position,
	 * and returns tab.
	 */
	public static Enregistrable initFile(Enregistrable tab, double nb) {
		for (int i = 0; i < tab.getTaille(); i++)
			tab.putDouble(nb);
		return tab;
	}


	/**
	 * Like the three-file variant without the scaled copy: returns the full-size image
	 * (TIFF-encoded, though the temp suffix is extension) and tab's backing file.
	 */
	public static File[] saveImageTiffWithFileTempLargeAndASCII(String nomfichier, String extension, double densMin, double densMax, Enregistrable tab, int newWidth,
			int newHeight, int nbCouleurs, String modeCouleur) {
		File[] tabFile = new File[2];
		O.out("public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
		TiledImage temp = null;
		if (TYPE_WB.equals(modeCouleur))
			temp = UtilTraitementImage.createGrayScaleImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);
		else
			temp = UtilTraitementImage.createRGBImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);
		
		File flarge = null;
		try {
			flarge = File.createTempFile(nomfichier, extension, UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		flarge.deleteOnExit();
		JAI.create("filestore", temp, flarge.getAbsolutePath(), "TIFF");

		tabFile[0] = flarge;
		tabFile[1] = tab.getFile();
		O.out("fin public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
		return tabFile;
	}

	/**
	 * Writes the profile table as seven columns per row over calcul.getSize() rows. The columns
	 * are scale, mean, standard deviation, the log-log fit a + b * log10(scale) (a log10 of the
	 * mean, not the mean itself), the neutral models' mean, then 1.96 and 2.5758 times their
	 * standard deviation, the two-sided 95% and 99% normal quantiles. Without neutral models the
	 * last three columns are 0.
	 */
	public static File createSaveAsciiErrorBarAndLog(Calcul calcul, File folder) {
		Enregistrable saveAscii = new EnregistrerFileAscii(7, calcul.getSize(), "saveprofil", folder);
		double[] tabMoyenne = null;
		double[] ecarType = null;
		// Scales run from the smallest to the largest window size by the step: min 3, max 15 and
		// step 2 give (15 - 3) / 2 + 1 = 7.
		int nombreEchelle = ((calcul.getTailleMaxFen() - calcul.getTailleMinFen()) / calcul.getPasCalcul()) + 1;

		if (calcul.getNbrModelNeutre() > 0) {
			tabMoyenne = new double[nombreEchelle];
			ecarType = new double[nombreEchelle];
			// One slot per scale, in the order of the rows.
			for (int i = calcul.getTailleMinFen(), cpt = 0; i <= calcul.getTailleMaxFen(); i += calcul.getPasCalcul(), cpt++) {
				tabMoyenne[cpt] = calcul.getMoyenne(i);
				ecarType[cpt] = calcul.getEcartType(i);
			}
		}

		// The fit needs two scales; with one, its column is NaN.
		double a = Double.NaN;
		double b = Double.NaN;
		if (calcul.getSize() > 1) {
			XYSeriesCollection seriesCollectionLogLog = new XYSeriesCollection();
			XYSeries series1 = createSeriesLogLog(calcul);
			seriesCollectionLogLog.addSeries(series1);
			// getOLSRegression returns the intercept, then the slope, of the least-squares line
			// through the (log10 scale, log10 mean) points.
			double[] reg = Regression.getOLSRegression(seriesCollectionLogLog, 0);
			a = reg[0];
			b = reg[1];
		}

		for (int i = 0; i < calcul.getSize(); i++) {
			saveAscii.putDouble(calcul.get(i).getEchelle().intValue());
			saveAscii.putDouble(calcul.get(i).getMoyenne());
			saveAscii.putDouble((calcul.get(i).getEcartType()));
			saveAscii.putDouble((a + b * Math.log10(calcul.get(i).getEchelle().intValue())));

			// tabMoyenne has nombreEchelle slots, so calcul.getSize() must not exceed that count.
			if (calcul.getNbrModelNeutre() > 0) {
				saveAscii.putDouble((tabMoyenne[i]));
				saveAscii.putDouble(ecarType[i] * 1.96);
				saveAscii.putDouble(ecarType[i] * 2.5758);
			} else {
				saveAscii.putDouble(0);
				saveAscii.putDouble(0);
				saveAscii.putDouble(0);
			}
			O.out("createSaveAscii" + i);
		}
		return saveAscii.getFile();
	}

	/**
	 * Charts the original image's mean and error bar at each scale against the neutral models:
	 * their mean plus or minus one standard deviation, and four flat lines at mean ± 1.96 and ±
	 * 2.5758 standard deviations drawn as zero-height intervals. Scales whose neutral mean is not
	 * positive are left out of the neutral series. The x axis pads the window sizes by 0.1 on each
	 * side, and the title comes from the ViewProfilResources bundle.
	 */
	public static JFreeChart createChartErrorBar(Calcul calcul) {
		YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
		YIntervalSeries s1 = new YIntervalSeries("Image d'origine");
		YIntervalSeries s2 = new YIntervalSeries("Images neutres");

		for (int i = 0; i < calcul.getSize(); i++) {		
			s1.add(calcul.get(i).getEchelle().intValue(), calcul.get(i).getMoyenne(), calcul.get(i).getMoyenne()
					- calcul.get(i).getErreur(), calcul.get(i).getMoyenne() + calcul.get(i).getErreur());
		}

		YIntervalSeries c99 = new YIntervalSeries("99%");
		YIntervalSeries c95 = new YIntervalSeries("95%");
		YIntervalSeries c95moins = new YIntervalSeries("-95%");
		YIntervalSeries c99moins = new YIntervalSeries("-99%");
		double moyenne;
		double ecarType;

		for (int i = calcul.getTailleMinFen(); i <= calcul.getTailleMaxFen(); i += calcul.getPasCalcul()) {
			if (calcul.getMoyenne(i) > 0) {
				moyenne = calcul.getMoyenne(i);
				ecarType = calcul.getEcartType(i);
				s2.add(i, moyenne, moyenne - ecarType, moyenne + ecarType);
				c95.add(i, moyenne + ecarType * 1.96, moyenne + ecarType * 1.96, moyenne + ecarType * 1.96);
				c99.add(i, moyenne + ecarType * 2.5758, moyenne + ecarType * 2.5758, moyenne + ecarType * 2.5758);
				c95moins.add(i, moyenne - ecarType * 1.96, moyenne - ecarType * 1.96, moyenne - ecarType * 1.96);
				c99moins.add(i, moyenne - ecarType * 2.5758, moyenne - ecarType * 2.5758, moyenne - ecarType * 2.5758);
			}
		}

		
		// The order of addition fixes each series' index, which the renderer uses to pick a
		// default colour per series.
		dataset.addSeries(s2);
		dataset.addSeries(c99);
		dataset.addSeries(c99moins);
		dataset.addSeries(c95);
		dataset.addSeries(c95moins);
		dataset.addSeries(s1);
		
		
		NumberAxis xAxis = new NumberAxis("Taille Echelle");

		NumberAxis yAxis = new NumberAxis(calcul.getIndice());
		XYErrorRenderer renderer = new XYErrorRenderer();

		renderer.setBaseLinesVisible(true);
		renderer.setBaseShapesVisible(false);
		XYPlot plotErrorBar = new XYPlot(dataset, xAxis, yAxis, renderer);
		plotErrorBar.getDomainAxis(0).setRange(calcul.getTailleMinFen() - 0.1, calcul.getTailleMaxFen() + 0.1);
		ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewProfilResources");
		JFreeChart chartErrorBar = new JFreeChart(bundle.getString("chartErrorBar"), plotErrorBar);
		chartErrorBar.setBackgroundPaint(Color.white);
		return chartErrorBar;
	}

	/**
	 * Log-log chart of mean against scale with its least-squares line; returns null for fewer than
	 * two rows, where no line can be fitted. Points are drawn as shapes only in dataset 0. The
	 * line is the fitted function sampled at 100 points between log10 of the first and last rows'
	 * scales, drawn in blue as dataset 1.
	 */
	public static JFreeChart createChartLogLog(Calcul calcul) {
		JFreeChart chartLog = null;
		XYSeries series1 = null;
		if (calcul.getSize() > 1) {
			XYSeriesCollection seriesCollectionLogLog = new XYSeriesCollection();
			series1 = createSeriesLogLog(calcul);
			NumberAxis numberaxis = new NumberAxis("Log(Echelle)");
			numberaxis.setAutoRangeIncludesZero(false);
			NumberAxis numberaxis1 = new NumberAxis("Log(" + calcul.getIndice() + ")");
			numberaxis1.setAutoRangeIncludesZero(false);
			XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer(false, true);
			XYPlot xyplot = new XYPlot(seriesCollectionLogLog, numberaxis, numberaxis1,
					xylineandshaperenderer);

			// The series is added after the plot is built; the plot holds this same collection
			// object, so it shows the series.
			seriesCollectionLogLog.addSeries(series1);

			double[] reg = Regression.getOLSRegression(seriesCollectionLogLog, 0);

			LineFunction2D linefunction2d = new LineFunction2D(reg[0], reg[1]);
			XYDataset xydatasetCourbeRegression = DatasetUtilities.sampleFunction2D(linefunction2d,
					Math.log10(calcul.get(0).getEchelle().intValue()),
					Math.log10(calcul.get(calcul.getSize() - 1).getEchelle().intValue()), 100,
					"Droite moindre des carrés");

			xyplot.setDataset(1, xydatasetCourbeRegression);
			XYLineAndShapeRenderer xylineandshaperenderer1 = new XYLineAndShapeRenderer(true, false);
			xylineandshaperenderer1.setSeriesPaint(0, Color.blue);
			xyplot.setRenderer(1, xylineandshaperenderer1);
			chartLog = new JFreeChart("Log/Log", JFreeChart.DEFAULT_TITLE_FONT, xyplot, true);
			chartLog.setBackgroundPaint(Color.white);
		}
		return chartLog;
	}

	/**
	 * One point per row, (log10 scale, log10 mean); Math.log10 gives -Infinity for a mean of 0 and
	 * NaN for a negative one.
	 */
	public static XYSeries createSeriesLogLog(Calcul calcul) {
		XYSeries series1 = new XYSeries("Series 1");
		double tamp = 0.0;
		for (int i = 0; i < calcul.getSize(); i++) {
			tamp = Math.log10(calcul.get(i).getMoyenne());
			series1.add(Math.log10(calcul.get(i).getEchelle().intValue()), tamp);
		}
		return series1;
	}
	
	
	/**
	 * Converts a three-band image to grey and saves it as a TIFF temp file named from nom plus
	 * Variables.NAME_FILE_GRAY_SCALE, deleted at JVM exit. BandCombine applies the single output
	 * row 0.3 R + 0.59 G + 0.11 B, and the last entry is a constant offset of 0; pure red 255
	 * gives 76.5. The matrix has one column per source band plus the offset, so the input must
	 * have three bands.
	 */
	public static File convertAndSaveRGBtoGrayScale(PlanarImage image, String nom) {

		double[][] matrix = { { 0.3, 0.59, 0.11, 0. } };
		ParameterBlock pb = new ParameterBlock();

		pb.addSource(image);
		pb.add(matrix);
		image = JAI.create("BandCombine", pb, null);
		System.out.println("convertion des couleurs en niveau de gris ");
		byte[] tab = new byte[image.getHeight() * image.getWidth()];
		int cpt = 0;
		System.out.println("création du nouveau tableau de valeurs ");
		Raster raster = image.getData();
		System.out.println("raster");
		int[] res = null;
		// Copies band 0 row by row at one byte per pixel; passing null lets getPixel allocate a
		// fresh array on each call, and the byte cast keeps the low eight bits.
		for (int i = 0; i < image.getHeight(); i++) {
			for (int j = 0; j < image.getWidth(); j++) {
				tab[cpt] = (byte) raster.getPixel(j, i, res)[0];
				cpt++;
			}
		}
		PlanarImage tiled = createNiveauGrisImage(tab, image.getWidth(), image.getHeight());
		File imageFile= null;
		try {
			imageFile = File.createTempFile(nom + Variables.NAME_FILE_GRAY_SCALE, ".tif", UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageFile.deleteOnExit();
		JAI.create("filestore", tiled, imageFile.getPath(), "TIFF");
		return imageFile;
	}

}
