package src.calculations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import src.util.O;
import src.util.UtilGeneral;

public class EnregistrerFile implements Enregistrable {

	private File f;
	private MappedByteBuffer out;
	private int cpt = -1;
	private int nbrDonnee;
	private RandomAccessFile random;
	private FileChannel channel;
	private boolean delected = false;

	public EnregistrerFile(int nbrDonnees, String nameSave) {
		try {
			f = File.createTempFile(nameSave, ".bin", UtilGeneral
					.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			random = new RandomAccessFile(f, "rw");
			channel = random.getChannel();
			// One double takes 8 bytes. nbrDonnees * 8 is int arithmetic, so it overflows above
			// 268435455 values.
			out = channel
					.map(FileChannel.MapMode.READ_WRITE, 0, nbrDonnees * 8);
			// le buffer reste valide une fois le fichier ferme
			random.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If creation or mapping failed, out is null and this throws NullPointerException.
		out.force();
		f.deleteOnExit();
		nbrDonnee = nbrDonnees;

	}

	public EnregistrerFile(File saveASCII, int nbrDonnees) {
		f = saveASCII;
		O.out("EnregistrerFile  " + f.getAbsolutePath() + "  " + f.exists());
		try {
			random = new RandomAccessFile(f, "rw");
			channel = random.getChannel();
			out = channel
					.map(FileChannel.MapMode.READ_WRITE, 0, nbrDonnees * 8);
			// le buffer reste valide une fois le fichier ferme
			random.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out.force();
		nbrDonnee = nbrDonnees;

	}

	// revient au debut du buffer une fois les nbrDonnee valeurs parcourues
	@Override
	public double getDouble() {

		cpt++;
		// cpt starts at -1 and is shared by reads and writes. With nbrDonnee 3, calls 1 to 3 use
		// slots 0 to 2 and call 4 clears back to slot 0.
		if (cpt == nbrDonnee) {
			cpt = 0;
			out.clear();
		}

		return out.getDouble();

	}

	@Override
	public void putDouble(double save) {

		cpt++;
		if (cpt == nbrDonnee) {
			cpt = 0;
			out.clear();
		}
		out.putDouble(save);
	}

	@Override
	public File getFile() {
		return f;
	}

	@Override
	public int getTaille() {
		return nbrDonnee;
	}

	@Override
	public Enregistrable getNew(String nameSave) {
		return new EnregistrerFile(nbrDonnee, nameSave);
	}

	// la suppression effective du fichier se fait dans finalize()
	@Override
	public boolean delete() {
		O.out("delete() " + getFile().getPath());
		delected = true;
		return true;
	}

	/**
	 * Closes the channel and file and drops the buffer reference before gc, so the mapped region
	 * can be collected.
	 */
	protected void unmap() {
		try {
			channel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			random.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		out = null;
		System.gc();
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
		if (delected) {

			unmap();
		}
		// The file is deleted only after delete(), with up to 50 tries and gc on every fifth try
		// so the mapping can be released.
		for (int cpt = 0; delected && !getFile().delete() && cpt < 50; cpt++) {
			O.out("suppression " + getFile());
			O.out("suppression " + getFile().getPath());
			if (cpt % 5 == 0)
				System.gc();
		}
	}

}
