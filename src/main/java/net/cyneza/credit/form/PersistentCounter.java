/*
 * Keeps a counter in a private app file using Java serialization. Each nextCount call builds a
 * fresh instance, whose constructor reloads the stored count, then increments it and writes the
 * whole object back, so the value survives restarts. The static synchronized method keeps calls
 * within one process from interleaving.
 */
package net.cyneza.credit.form;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import net.cyneza.credit.task.CreditManager;

/**
 * 保存在文件中的计数器.
 */
public class PersistentCounter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Being transient, the file name is not serialized and is null on a deserialized copy, which
	 * is why load copies only count into this instance.
	 */
	private transient String fileName = "MyNumerator.dat";

	private int count = 0;

	/**
	 * 从文件加载计数.
	 */
	private PersistentCounter() {
		// A missing file leaves count at 0, so the first nextCount returns 1; any other read error
		// also leaves 0 after printing the stack trace.
		load();
	}

	/**
	 * 自增并保存计数.
	 * 
	 * @return 自增后的计数
	 */
	public static synchronized int nextCount() {

		PersistentCounter c = new PersistentCounter();
		int count = c.increment();
		c.save();
		return count;
	}

	/**
	 * @param copy 要拷贝的计数器
	 */
	private void copyFrom(PersistentCounter copy) {

		count = copy.count;
	}

	/**
	 * increment the counter.
	 * 
	 * @return the incremented count
	 */
	private int increment() {
		return ++this.count;
	}

	/**
	 * save the counter.
	 */
	private void save() {
		try {
			FileOutputStream fos = CreditManager.getInstance().getContext()
					.openFileOutput(
							fileName,
							android.content.Context.MODE_PRIVATE);

			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Writing replaces the file under MODE_PRIVATE; on an IOException the trace is printed
			// and the increment is not stored, yet nextCount still returns the new value.
			oos.writeObject(this);

			oos.flush();
			oos.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * load the counter.
	 */
	private void load() {
		try (FileInputStream fis = CreditManager.getInstance().getContext().openFileInput(fileName);
				ObjectInputStream ois = new ObjectInputStream(fis)) {

			PersistentCounter copy = (PersistentCounter) ois.readObject();
			// 拷贝内容
			this.copyFrom(copy);
		} catch (FileNotFoundException e) {
			// do nothing
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
