/*
 * Keeps a fixed-size key/value cache in one file of 128-byte blocks. open registers one instance
 * per name and runs init, which takes an exclusive file lock and has loadIndex rebuild the
 * in-memory index from the file: the header block, the chain of flushed index blocks, and a scan
 * of records written after the last flushed one. put appends a record at nextFree and adds its
 * IndexEntry to the pending headerBuffer; rotateIndexBlock flushes that buffer when it fills, and
 * when the file end is reached it restarts at block 12 with the generation increased. get finds
 * slot 0 for the key hash, uses isExpired to reject entries already overwritten, reads and checks
 * the record, and may rewrite it as a new record. The header positions, index and buffers are
 * shared under a read/write lock, with synchronized(this) around index changes made while only the
 * read lock is held.
 */
package com.cyrenex.android.cache;

import android.os.Build;
import android.os.FileObserver;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyrenex.android.common.util.Ulog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * Circular on-disk cache backed by a single file. Records are appended in 128-byte blocks and the
 * write position wraps around to the start of the file, increasing the generation. The index is
 * kept in memory and persisted in index blocks written between the records.
 */
public class FileCache {

	/**
	 * Only open, through init, creates and registers instances in this class.
	 */
	protected FileCache() {
	};

	private File file;
	private RandomAccessFile raFile;
	private FileChannel channel;
	private FileLock fileLock;
	/**
	 * Keyed by the fileName string given to open and guarded by the FileCache class monitor in
	 * open, recoverIfDeleted and DirectoryWatcher.
	 */
	public static Map<String, FileCache> caches = new HashMap<String, FileCache>();
	private String path;
	private CacheListener listener;
	private DirectoryWatcher watcher;
	/**
	 * Once set, get neither persists hit counts nor promotes entries; nothing here clears it.
	 */
	private boolean frozen = false;

	/**
	 * Set when reinitialising a deleted file fails; every public operation then returns null or
	 * false, and init refuses to run again.
	 */
	private boolean broken = false;
	/**
	 * Writers (put, remove, recovery, handle closing) take the write lock; get and contains share
	 * the read lock.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Only the first four fields are stored on disk, 13 bytes at offset 0; startIndex, lastBlock
	 * and nextFree are in-memory write positions.
	 */
	static final class CacheHeader {
		private int magic = 427951654;

		// Number of 128-byte blocks in the cache file
		private int blockCount;

		// Incremented each time writing wraps around to the start of the file
		private byte generation;
		/**
		 * Always 128 when written; loadIndex rejects a file whose stored value differs.
		 */
		private int headerSize;
		/**
		 * Block where the pending index block will be flushed; its 11 blocks are kept free for it.
		 */
		private int startIndex;
		/**
		 * Block of the most recently flushed index block, stored as prevBlock in the next one so
		 * loadIndex can check the chain.
		 */
		private int lastBlock;
		/**
		 * First block the next record will be written to; always at least startIndex + 11 after a
		 * flush.
		 */
		private int nextFree;

		public CacheHeader() {
		};

		public static void writeHeader(ByteBuffer buffer, CacheHeader header) {
			if (header == null || buffer == null)
				return;
			buffer.putInt(header.magic);
			buffer.putInt(header.blockCount);
			buffer.put(header.generation);
			buffer.putInt(header.headerSize);
		}

		/**
		 * The magic number is not checked here; loadIndex compares it after reading.
		 */
		public static CacheHeader readHeader(ByteBuffer buffer) {
			if (buffer == null)
				return null;
			CacheHeader header = new CacheHeader();
			header.magic = buffer.getInt();
			header.blockCount = buffer.getInt();
			header.generation = buffer.get();
			header.headerSize = buffer.getInt();
			return header;
		}

		/**
		 * A header fresh from readHeader has startIndex and nextFree at 0, so loadIndex sets both
		 * again after this copy; lastBlock is not copied.
		 */
		public static void copyFrom(CacheHeader src, CacheHeader dest) {
			dest.startIndex = src.startIndex;
			dest.blockCount = src.blockCount;
			dest.nextFree = src.nextFree;
			dest.generation = src.generation;
			dest.headerSize = src.headerSize;
		}

	};

	/**
	 * Serialised by writeBlock as 22 bytes in the order magic, generation, entryCount, prevBlock,
	 * nextBlock, stamp, which differs from the field order here.
	 */
	static final class IndexBlock {
		public int magic = 428216579;
		public int nextBlock;// Points to next block
		public byte generation;
		public byte entryCount; // capacity is 63 in the 1408-byte index buffer
		public int prevBlock;// Points to previous block
		/**
		 * Every block built in this class leaves this at 0.
		 */
		public long stamp = 0;

		public static void writeBlock(ByteBuffer buffer, IndexBlock block) {
			if (buffer == null)
				return;
			buffer.putInt(block.magic);
			buffer.put(block.generation);
			buffer.put(block.entryCount);
			buffer.putInt(block.prevBlock);
			buffer.putInt(block.nextBlock);
			buffer.putLong(block.stamp);
		}
	}

	/**
	 * Serialised as 22 bytes by writeIndexEntry and read back by readIndexBlock; the on-disk hits
	 * byte is always written as 0.
	 */
	static final class IndexEntry {
		public int blockIndex; // Block index of the entry in the cache file
		public byte generation; // Cache generation
		public byte hits; // Number of hits for this entry
		public int keyHash; // Key hash code
		public int length; // Data and description length in bytes
		/**
		 * writeRecord always uses slot 0, and get, contains and remove read only slot 0.
		 */
		public int slot; // Hash collision slot
		public int tag = 0; // Reserved
	};

	/**
	 * Each record is this 25-byte header followed by the key bytes, the data and the description,
	 * starting on a 128-byte block boundary.
	 */
	static final class RecordHeader {
		public RecordHeader(byte generation, int dataLen, short descLen, String key, int slot) {
			this.key = key;
			if (key != null) {
				// Uses the platform default charset, the same encoding get compares and
				// writeRecord writes, so key lengths agree on both sides.
				this.keyLength = (short) key.getBytes().length;
			}
			this.generation = generation;
			this.dataLength = dataLen;
			this.descLength = descLen;
			this.slot = slot;
		}

		public int magic = 538052376;
		public byte generation;
		public int dataLength;
		public short descLength;
		private int slot;
		public short keyLength;
		public byte hits;
		private byte reservedByte;
		private short reservedShort;
		private int reservedInt;

		public String key;

		/**
		 * The key must already be set, as loadIndex does through setKey, because keyHash comes
		 * from key.hashCode(); length covers data plus description only.
		 */
		public static IndexEntry toIndexEntry(RecordHeader header, int blockIndex) {
			IndexEntry entry;
			if (header == null)
				return null;
			else {
				entry = new IndexEntry();

				entry.length = header.dataLength + header.descLength;// include the
																														 // description
				entry.generation = header.generation;
				entry.keyHash = header.key.hashCode();
				entry.hits = header.hits;
				entry.blockIndex = blockIndex;
				entry.slot = header.slot;
			}
			return entry;
		}

		/**
		 * Writes exactly 25 bytes, matching the size of recordHeaderBuffer and the 25-byte region
		 * get reads.
		 */
		public static void writeHeader(ByteBuffer buffer, RecordHeader header) {
			if (header == null || buffer == null)
				return;
			buffer.putInt(header.magic);
			buffer.put(header.generation);
			buffer.putInt(header.dataLength);
			buffer.putShort(header.descLength);
			buffer.putInt(header.slot);
			buffer.putShort(header.keyLength);
			buffer.put(header.hits);
			buffer.put(header.reservedByte);
			buffer.putShort(header.reservedShort);
			buffer.putInt(header.reservedInt);
		}

		/**
		 * Java evaluates constructor arguments left to right, so generation, dataLength,
		 * descLength and slot are taken in their written order. On a bad magic it returns null
		 * with the buffer left 4 bytes further on.
		 */
		public static RecordHeader readHeader(ByteBuffer buffer) {
			if (buffer == null)
				return null;
			if (buffer.getInt() != 538052376)
				return null;
			RecordHeader header = new RecordHeader(buffer.get(), buffer.getInt(), buffer.getShort(), null, buffer.getInt());
			header.keyLength = buffer.getShort();
			header.hits = buffer.get();
			header.reservedByte = buffer.get();
			header.reservedShort = buffer.getShort();
			header.reservedInt = buffer.getInt();
			return header;
		}

		/**
		 * Decodes from index 0 of the backing array, whatever the buffer's position, so callers
		 * must place the key bytes at the start of that array.
		 */
		public static void setKey(ByteBuffer buffer, int keyLen, RecordHeader header) {
			if (header == null)
				return;
			header.key = new String(buffer.array(), 0, keyLen);
		}

	}

	private CacheHeader header;
	// Pending index block: block header followed by up to 63 index entries
	private ByteBuffer headerBuffer = ByteBuffer.allocate(128 * 11);
	/**
	 * Shared 25-byte scratch buffer for record headers, used by loadIndex during init and by
	 * writeRecord under the write lock.
	 */
	private ByteBuffer recordHeaderBuffer = ByteBuffer.allocate(25);
	/**
	 * Maps key hash to a map from collision slot to entry.
	 */
	private SparseArray<SparseArray<IndexEntry>> index;
	private BufferPool bufferPool = new BufferPool();
	/**
	 * A quarter of the block count; shouldPromote ignores entries farther than this from the write
	 * position.
	 */
	private int evictThreshold;
	/**
	 * Grown by addToIndex for each entry with nonzero length and never lowered here; together with
	 * entryCount it gives the average entry size used by shouldPromote.
	 */
	private long totalBytes;
	private long entryCount;

	/**
	 * Returned by get with freshly allocated copies of the data and description.
	 */
	public static final class CacheItem {
		public static boolean isEmpty(String subject) {
			if (subject == null || subject.length() <= 0) {
				return true;
			}
			return false;
		}

		/**
		 * Same formula as String.hashCode with int overflow; for "ab" it gives 31 * 97 + 98 =
		 * 3105.
		 */
		public static int javaStringHash(String str) {
			int h = 0;
			int len = str.length();
			if (len > 0) {
				char val[] = str.toCharArray();
				for (int i = 0; i < val.length; i++) {
					h = 31 * h + val[i];
				}
			}
			return h;
		}

		public byte[] value;
		public byte[] description;
		/**
		 * The entry's hit count after this get's increment, capped at 127.
		 */
		public byte hitCount;
	}

	/**
	 * Opens a cache file for read/write operations and initializes indexes.
	 * 
	 * @param size
	 *          cache file size in bytes, at least 1048576
	 */
	public static FileCache open(String fileName, int size) {
		// The class lock serialises opening with the map lookups and removals done by
		// DirectoryWatcher and recoverIfDeleted.
		synchronized (FileCache.class) {
			FileCache cache = null;
			if (TextUtils.isEmpty(fileName)) {
				Ulog.e("ChocolateCache", "fileName is null");
				return cache;
			}
			if (size < 1024 * 1024) {
				Ulog.e("ChocolateCache", "size must larger than1048576");
				return cache;
			}
			// An existing instance is returned for the same name even if a different size is
			// requested.
			cache = caches.get(fileName);
			if (cache != null) {// already init...
				return cache;
			}
			cache = new FileCache();
			// Only a successful init is registered; if the file lock is held elsewhere, the result
			// is null.
			if (cache.init(fileName, size)) {
				caches.put(fileName, cache);
				return cache;
			}
			return null;
		}
	}

	/**
	 * Taking the write lock makes the change wait until running gets and writes finish.
	 */
	public final void setListener(CacheListener listener) {
		try {
			lock.writeLock().lock();
			this.listener = listener;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Runs at the start of remove and writeRecord under the write lock. If the file still exists
	 * it only reopens a channel closed by DirectoryWatcher, without taking the file lock again;
	 * otherwise it rebuilds the cache at the same size.
	 */
	private void recoverIfDeleted() {
		if (file.exists()) {
			if (!channel.isOpen()) {
				try {
					raFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
					channel = raFile.getChannel();
				} catch (Exception e) {
					Ulog.e("ChocolateCache", "reopen file failed: " + e.getMessage());
				}
			}
			return;
		}
		Ulog.w("ChocolateCache", "CossCache: " + path + " has been delete & recovering");
		try {
			if (fileLock != null) {
				fileLock.release();
			}
			if (raFile != null) {
				raFile.close();
			}
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			Ulog.e("ChocolateCache", "close file failed : on delete event: " + e.getMessage());
		}
		// The size passed is the current byte size; 8192 blocks gives 8192 << 7 = 1048576. init
		// sees the file is gone, creates it, and loadIndex starts it empty.
		if (!init(path, header.blockCount << 7)) {
			Ulog.w("ChocolateCache", "reinit failed : on delete event");
			synchronized (FileCache.class) {
				caches.remove(path);
				try {
					lock.writeLock().lock();
					broken = true;
					rotateIndexBlock(false);
					try {
						if (fileLock != null) {
							fileLock.release();
						}
						if (raFile != null) {
							raFile.close();
						}
						if (channel != null) {
							channel.close();
						}
					} catch (IOException e) {
						Ulog.e("ChocolateCache", "close file failed : on close cosscache :" + e.getMessage());
					}

					index.clear();

					bufferPool.clear();
				} finally {
					lock.writeLock().unlock();
				}
			}
		}
	}

	/**
	 * @param size
	 *          cache file size in bytes
	 */
	private boolean init(String fileName, int size) {
		// Also run again by recoverIfDeleted, so it resets every position and reopens the file
		// each time.
		if (broken)
			return false;

		long time = System.nanoTime();
		this.path = fileName;
		file = new File(fileName);
		String filePath = file.getParent();
		File ft = new File(filePath);
		ft.mkdirs();
		header = new CacheHeader();
		// Fresh layout: block 0 holds the header, blocks 1 to 11 hold the first index area, and
		// records start at block 12.
		header.startIndex = 1;
		header.lastBlock = 0;
		header.nextFree = 12;
		header.generation = 0;
		header.headerSize = 128;
		// Round up to whole 128-byte blocks, capped at 1 GB
		int newSize = (size + 127) & ~0x7f;
		if (newSize > 1024 * 1024 * 1024) {
			newSize = 1024 * 1024 * 1024;
		}
		int blockCount = newSize / 128;
		header.blockCount = blockCount;
		if (!file.exists()) {// no such file
			try {
				file.createNewFile();
			} catch (IOException e) {
				Ulog.e("ChocolateCache", "create file failed: " + e.getMessage());
				return false;
			}
		}
		// Create a random access file stream
		try {
			raFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
			channel = raFile.getChannel();
		} catch (Exception e) {
			Ulog.e("ChocolateCache", "open file failed: " + e.getMessage());
		}
		// attempt to lock file with FileChannel tryLock
		try {
			if (channel != null) {
				// tryLock returns null while another process holds a lock on the file, and init
				// then closes its handles and fails.
				fileLock = channel.tryLock();
			}
		} catch (IOException e) {
			Ulog.e("ChocolateCache", "lock file failed: " + e.getMessage());
		}
		if (fileLock == null) {
			try {
				if (raFile != null) {
					raFile.close();
				}
			} catch (IOException e) {
				Ulog.e("ChocolateCache", "close file failed: on lock failed " + e.getMessage());
			}
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (IOException e) {
				Ulog.e("ChocolateCache", "close file failed: on lock failed " + e.getMessage());
			}
			return false;
		} else {
			String folderPath = file.getParent();
			file.getName();
			if (watcher != null) {
				watcher.stopWatching();
			}
			// Watches the parent directory so that deleting the cache file closes this instance's
			// handles.
			watcher = new DirectoryWatcher(folderPath);
			watcher.startWatching();
			Ulog.d("ChocolateCache", "lock success process is " + android.os.Process.myPid());
		}
		index = new SparseArray<SparseArray<IndexEntry>>(1024);

		// loadIndex may replace blockCount, generation and the write positions with values
		// recovered from the file.
		Vector<IndexEntry> entries = loadIndex();

		// The first 22 bytes of headerBuffer are left for the index block header that
		// rotateIndexBlock writes. Recovered current-generation entries are appended after them so
		// the next flush persists them.
		headerBuffer.position(22);
		if (entries != null) {
			for (IndexEntry entry : entries) {
				writeIndexEntry(entry);
			}
		}
		// Shrink the file if it is larger than the configured size
		try {
			// A file built with more blocks than requested is cut to the requested size; loadIndex
			// has already clamped blockCount to it.
			if (channel.size() > header.blockCount << 7) {
				Ulog.d("ChocolateCache", "file to be set smaller:to truncate file");
				channel.truncate(header.blockCount << 7);
			}
		} catch (IOException e) {
			Ulog.e("ChocolateCache", "file to be set smaller:to truncate file failed: " + e.getMessage());
		}

		// blockCount here is the requested count, so a larger request grows the cache without
		// rewriting the stored header.
		if (blockCount > header.blockCount) {
			Ulog.d("ChocolateCache", "file to be set larger");
			header.blockCount = blockCount;
		}

		evictThreshold = header.blockCount / 4;

		Ulog.i("ChocolateCache", "chocloate cache item num : " + index.size() + "init time cost: "
				+ (System.nanoTime() - time) / (1000 * 1000));
		return true;
	}

	/**
	 * Returns the current-generation entries found by scanning records, or null. Flushed index
	 * entries and older-generation records are put straight into index along the way. Whenever the
	 * file cannot be read as a cache, it is truncated and a fresh header and empty index block are
	 * written.
	 */
	private Vector<IndexEntry> loadIndex() {
		load: {
			try {
				// A file of at most 1536 bytes, the header block plus the first index area, holds
				// no records and is treated as new.
				if (channel.size() <= header.headerSize * 12) {
					channel.truncate(0);
					break load;
				}
			} catch (IOException e) {
				Ulog.e("ChocolateCache", "clean file failed: on load file " + e.getMessage());
			}
			try {

				// Block 0 is read into the last 128 bytes of headerBuffer; the following read at
				// position 0 then fills the whole buffer with the first index block.
				headerBuffer.position(headerBuffer.capacity() - 128);
				if (channel.read(headerBuffer, 0) < 128) {
					Ulog.w("ChocolateCache", "load file failed: on read info");
				} else {
					headerBuffer.position(headerBuffer.capacity() - 128);

					CacheHeader fileHeader = CacheHeader.readHeader(headerBuffer);

					if (fileHeader.magic != 427951654) {
						Ulog.w("ChocolateCache", "load file failed: not a cosscache file");
					} else if (fileHeader.headerSize != 128) {
						Ulog.w("ChocolateCache", "load file failed: err file info");
					} else {
						// A file made for more blocks is clamped to the requested count; entries
						// at or beyond it are rejected by addToIndex.
						if (fileHeader.blockCount > header.blockCount) {
							Ulog.d("ChocolateCache", "file to be set smaller");
							fileHeader.blockCount = header.blockCount;
						}
						CacheHeader.copyFrom(fileHeader, header);
						headerBuffer.position(0);
						// The first index block occupies blocks 1 to 11, and all 1408 bytes must
						// be read.
						long readLength = channel.read(headerBuffer, 128);
						if (readLength < headerBuffer.capacity()) {
							Ulog.w("ChocolateCache", "load file failed: on read first index");
						} else {
							headerBuffer.position(0);
							// readIndexBlock also adds the block's entries to index while parsing.
							IndexBlock block = readIndexBlock(headerBuffer);
							if (block == null) {
								Ulog.w("ChocolateCache", "load file failed: on parse first index");
							} else {
								// When block 1 holds flushed entries, the next block in its chain
								// stores 1 as prevBlock, so the walk starts with lastBlock 1. An
								// empty block 1 has nextBlock 1 and stops the walk at once.
								boolean need2Recovery = block.entryCount != 0 && block.nextBlock != 11;
								// At a wrap, block 1 gets as prevBlock the last index block of the
								// previous generation.
								int index = block.prevBlock;
								boolean recoverLastIndex = index >= 12;
								int blockIndex = need2Recovery ? 1 : 0;

								// Follow the chain of index blocks from the first one to the most recent
								do {
									// After each step startIndex is the next pending index area
									// and nextFree sits 11 blocks past it, clamped to the block
									// count, so wherever the walk stops, the record scan starts at
									// startIndex.
									header.lastBlock = blockIndex;
									blockIndex = block.nextBlock;
									header.startIndex = blockIndex <= 0 ? 1 : blockIndex;
									header.nextFree = blockIndex + 11;
									header.nextFree = (header.nextFree > fileHeader.blockCount) ? fileHeader.blockCount : header.nextFree;

									if (blockIndex <= 1) {
										break;
									}
									if (blockIndex >= fileHeader.blockCount) {
										recoverLastIndex = false;
										break;
									}
									headerBuffer.position(0);
									if (channel.read(headerBuffer, blockIndex << 7) < headerBuffer.capacity()) {
										break;
									}
									headerBuffer.position(0);
									block = readIndexBlock(headerBuffer);
								} while (block != null && blockIndex < block.nextBlock && block.prevBlock == header.lastBlock && blockIndex > 1);
								if (recoverLastIndex) {
									// Walk back through the previous index blocks of the first one
									int maxNext = header.blockCount;
									// Walks the previous generation's chain backwards while it
									// stays at or after startIndex; each block read also adds its
									// entries.
									while (index > 1 && index < fileHeader.blockCount && index >= header.startIndex) {
										headerBuffer.position(0);
										if (channel.read(headerBuffer, index << 7) < headerBuffer.capacity()) {
											break;
										}
										headerBuffer.position(0);
										IndexBlock prevBlock = readIndexBlock(headerBuffer);
										if (prevBlock == null) {
											break;
										}
										maxNext = index;
										index = prevBlock.prevBlock;
									}
									// The scan stops at the lowest previous-generation index block
									// reached. With startIndex 5500 and a chain 7000 to 6000 to
									// 5000, it reads 7000 and 6000, stops at 5000, and the scan
									// ends at 6000.
									index = maxNext;
								}
								// With no previous block recorded, the scan runs to the end of the
								// file; for 300000 bytes that is (300000 + 127) / 128 = 2344
								// blocks.
								if (index == 0) {
									index = (int) ((channel.size() + 128 - 1) / 128);
								}
								// Nothing to scan. This returns before the truncation below, so
								// entries already read from index blocks stay.
								if ((index <= header.startIndex)) {
									return null;
								}
								Ulog.d("ChocolateCache", "recover data index: start: " + header.startIndex + " end: " + index);
								ByteBuffer sharedBufferPool = bufferPool.acquire();
								Vector<IndexEntry> tmpIndex = new Vector<IndexEntry>(63);
								for (int i = header.startIndex; i < index;) {
									recordHeaderBuffer.position(0);
									long position = i << 7;
									channel.read(recordHeaderBuffer, position);
									recordHeaderBuffer.position(0);
									RecordHeader recordHeader = RecordHeader.readHeader(recordHeaderBuffer);
									// A block without a valid record header is skipped one block
									// at a time, which steps over pending index areas and leftover
									// bytes.
									if (recordHeader == null || recordHeader.keyLength == 0 || recordHeader.magic != 538052376) {
										i++;
										continue;
									}
									// The key is read into the pooled 1024-byte array at index 0,
									// where setKey expects it.
									ByteBuffer keyBuffer = ByteBuffer.wrap(sharedBufferPool.array(), 0, recordHeader.keyLength);

									int readlen = channel.read(keyBuffer, (position + 25));
									if (readlen == recordHeader.keyLength) {
										keyBuffer.position(0);
										RecordHeader.setKey(keyBuffer, recordHeader.keyLength, recordHeader);
										IndexEntry indexEntry = RecordHeader.toIndexEntry(recordHeader, i);
										// Current-generation records are returned for init to
										// rewrite into the pending index block. Records from other
										// generations are added only when their key slot is still
										// empty.
										if (recordHeader.generation == header.generation) {
											tmpIndex.add(indexEntry);
										} else {
											addToIndex(indexEntry, false, null);
										}
									}
									// Skip the whole record, rounded up to 128-byte blocks
									i += (recordHeader.keyLength + 25 + recordHeader.dataLength + recordHeader.descLength + 128 - 1) / 128;
									// i has just skipped the whole record; a 10-byte key with 300
									// data bytes takes (25 + 10 + 300 + 127) / 128 = 3 blocks.
									// nextFree follows the end of the last current-generation
									// record.
									if (recordHeader.generation == header.generation) {
										header.nextFree = i;
									}
								}
								bufferPool.release(sharedBufferPool);
								return tmpIndex;
							}
						}
					}
				}
			} catch (IOException e) {
				Ulog.e("ChocolateCache", "load file failed: " + e.getMessage());
			}
		}
		// The file could not be loaded: start with an empty one
		try {
			// FileChannel.truncate also moves a position beyond the new size back to it, so the
			// relative write further down starts at offset 0.
			channel.truncate(0);
		} catch (IOException e) {
			Ulog.e("ChocolateCache", "clean file failed: on load file " + e.getMessage());
		}
		try {
			if (channel.size() == 0) {
				// Writes the 13-byte header at offset 0 and an empty index block at offset 128.
				// Its nextBlock of 1 marks an empty chain for the next loadIndex.
				headerBuffer.position(0);
				CacheHeader.writeHeader(headerBuffer, header);
				headerBuffer.position(128);
				IndexBlock block = new IndexBlock();
				block.nextBlock = 1;
				block.entryCount = 0;
				block.generation = 0;
				block.prevBlock = 0;

				IndexBlock.writeBlock(headerBuffer, block);
				channel.write(ByteBuffer.wrap(headerBuffer.array(), 0, headerBuffer.position()));
			}
		} catch (IOException e) {
			Ulog.e("ChocolateCache", "write coss header failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * The buffer must be positioned at the block start. Entries are added with overwrite, so later
	 * blocks replace earlier entries for the same key, and they are indexed even if loadIndex then
	 * rejects this block as out of chain.
	 */
	private IndexBlock readIndexBlock(ByteBuffer buffer) {

		IndexBlock block = new IndexBlock();
		block.magic = buffer.getInt();
		if (block.magic != 428216579)
			block = null;
		else {
			block.generation = buffer.get();
			block.entryCount = buffer.get();
			block.prevBlock = buffer.getInt();
			block.nextBlock = buffer.getInt();
			block.stamp = buffer.getLong();
		}
		// More than 63 entries cannot fit in the 1408-byte area (22 * 64 = 1408), so such a block
		// is rejected before any entry is read.
		if (block == null || 22 * (block.entryCount + 1) > 1408)
			return null;

		IndexEntry entry;
		for (int i = 0; i < block.entryCount; i++) {
			if (buffer == null)
				entry = null;
			else {
				entry = new IndexEntry();

				entry.blockIndex = buffer.getInt();
				entry.generation = buffer.get();
				entry.hits = buffer.get();
				entry.keyHash = buffer.getInt();
				entry.length = buffer.getInt();
				entry.slot = buffer.getInt();
				entry.tag = buffer.getInt();
			}
			addToIndex(entry, true, block);
		}

		return block;
	}

	/**
	 * overwrite false keeps an entry already in the key's slot; block, when given, requires the
	 * entry's generation to match the block's.
	 */
	private void addToIndex(IndexEntry entry, boolean overwrite, IndexBlock block) {
		// Keys whose hashCode is 0 can never be indexed, so writeRecord stores their data but get
		// cannot find it.
		if (entry == null || entry.keyHash == 0) {
			Ulog.e("ChocolateCache", "err hashcode 0: on load file");
			return;
		}
		boolean validEntry = (entry.blockIndex < header.blockCount) && (block == null || entry.generation == block.generation);
		if (!validEntry) {
			Ulog.e("ChocolateCache", "err object: on load file");
			return;
		}

		// Zero-length entries mark removals and are not counted in the average entry size.
		if (entry.length != 0) {
			totalBytes += entry.length;
			entryCount++;
		}

		SparseArray<IndexEntry> slots = index.get(entry.keyHash);
		if (slots == null) {
			slots = new SparseArray<IndexEntry>(1);
			index.put(entry.keyHash, slots);
		}

		// Keep an existing entry unless overwriting is requested
		if (slots.get(entry.slot) == null || overwrite) {
			slots.put(entry.slot, entry);
		}

	}

	/**
	 * Loads a cache entry from the cache file.
	 * 
	 * @param key
	 *          the key value
	 */
	public final CacheItem get(String key) {
		// Keys are matched by hash in slot 0 and then by comparing the stored key, so a colliding
		// key already in slot 0 makes this return null.
		if (TextUtils.isEmpty(key))
			return null;

		long start = 0;

		IndexEntry entry = null;
		CacheItem item = null;
		boolean promote = false;
		try {
			// Several gets can hold the read lock at once; synchronized(this) covers the index
			// removals and hit updates they make.
			lock.readLock().lock();
			if (broken || !file.exists()) {
				return null;
			}
			start = System.nanoTime();

			synchronized (this) {
				int keyHash = key.hashCode();
				SparseArray<IndexEntry> slots = index.get(keyHash);
				if (slots == null) {
					return null;
				}
				if (slots.size() == 0) {
					index.remove(keyHash);
					return null;
				}
				entry = slots.get(0);
				if (entry == null) {
					return null;
				}
				// Overwritten entries are dropped from the slot on first lookup.
				if (isExpired(entry)) {
					slots.remove(0);
					return null;
				}
			}
			// int arithmetic, which covers offsets up to the 1 GB cap set in init.
			int offset = entry.blockIndex << 7;

			ByteBuffer sharedBufferPool = bufferPool.acquire();
			try {
				// The record header is read into the last 25 bytes of the pooled buffer
				sharedBufferPool.position(999);

				// The pooled buffer's limit is its 1024-byte capacity, so at most the 25 header
				// bytes from position 999 are read.
				int readlen = channel.read(sharedBufferPool, offset);
				if (readlen != 25) {
					Ulog.w("ChocolateCache", "read cache header failed");
				} else {
					sharedBufferPool.position(999);
					RecordHeader header = RecordHeader.readHeader(sharedBufferPool);
					// Length limits match those enforced by writeRecord and guard against reading
					// garbage as a record.
					if (header == null || header.keyLength != key.getBytes().length || header.dataLength + header.descLength > 5 * 1024 * 1024 || header.keyLength > 1024) {
						Ulog.w("ChocolateCache", "err cache data");
					} else {
						ByteBuffer keyBuffer = ByteBuffer.wrap(sharedBufferPool.array(), 0, header.keyLength);
						readlen = channel.read(keyBuffer, offset + 25);
						if (header.keyLength != readlen) {
							Ulog.w("ChocolateCache", "read cache key err");
						} else {
							RecordHeader.setKey(sharedBufferPool, header.keyLength, header);
							if (!key.equals(header.key))// hash conflict
							{
								Ulog.w("ChocolateCache", "hash Conflict");
							} else {
								// Data and description are read into new arrays that become the
								// item's value and description.
								ByteBuffer dataBuffer = ByteBuffer.allocate(header.dataLength);
								readlen = channel.read(dataBuffer, offset + 25 + header.keyLength);
								if (readlen != header.dataLength) {
									Ulog.w("ChocolateCache", "read data failed");
								} else {
									ByteBuffer descriptionBuffer = ByteBuffer.allocate(header.descLength);
									readlen = channel.read(descriptionBuffer, offset + 25 + header.keyLength + header.dataLength);
									if (readlen != header.descLength) {
										Ulog.w("ChocolateCache", "read description failed");
									} else {
										item = new CacheItem();
										item.value = dataBuffer.array();
										item.description = descriptionBuffer.array();

										synchronized (this) {
											// Index entries carry hits 0, as writeIndexEntry
											// always stores 0, so the first hit after loading
											// takes the count saved in the record header.
											if (entry.hits == 0) {
												entry.hits = header.hits;
											}

											if (entry.hits < Byte.MAX_VALUE) {
												entry.hits++;
											}
											item.hitCount = entry.hits;
										}
										// Persist the hit count on every third hit, up to 30 hits
										if (!frozen && entry.hits % 3 == 0 && entry.hits <= 10 * 3) {
											header.hits = entry.hits;

											sharedBufferPool.position(999);
											RecordHeader.writeHeader(sharedBufferPool, header);
											sharedBufferPool.position(999);
											channel.write(sharedBufferPool, entry.blockIndex << 7);
										}
										return item;
									}
								}
							}
						}
					}
				}
			} catch (IOException ex) {
				Ulog.e("ChocolateCache", "read cache failed: " + ex.getMessage());
			} finally {
				bufferPool.release(sharedBufferPool);
			}
			return null;
		} finally {
			// Promotion is decided while the read lock is still held.
			if (entry != null && shouldPromote(entry) && item != null) {
				promote = true;
			} else if (listener != null && item != null) {
				long cost = System.nanoTime() - start;

			}
			// The read lock must be released first: a ReentrantReadWriteLock cannot be upgraded,
			// and writeRecord takes the write lock.
			lock.readLock().unlock();
			// Entries close to being overwritten are rewritten at the current write position
			if (promote) {
				writeRecord(key, item.value, item.description, true);
				try {
					lock.readLock().lock();
					if (listener != null && item != null) {
						long cost = System.nanoTime() - start;

					}
				} finally {
					lock.readLock().unlock();
				}
			}

		}

	}

	public final void freeze() {
		frozen = true;
	}

	/**
	 * distance is the number of blocks the writer still has to pass before it overwrites the
	 * entry.
	 */
	private boolean shouldPromote(IndexEntry entry) {
		if (frozen) {
			return false;
		}

		int distance = 0;
		if (entry.generation == header.generation) {
			// For example, with 8192 blocks and nextFree 6000, a current-generation entry at 500
			// is 2192 + 500 = 2692 blocks away, and a previous-generation entry at 7000 is 1000
			// away.
			distance = (header.blockCount - header.nextFree) + entry.blockIndex;
		} else {
			distance = entry.blockIndex - header.nextFree;
		}

		// With 8192 blocks the threshold is 2048, so the 2692-block case stops here.
		if (distance > evictThreshold) {
			return false;
		}

		// Promote when the distance in bytes is below the average entry size weighted by
		// 50 times the hit count divided by 3 (capped at 10).
		int hits = entry.hits / 3;
		// Fewer than 3 hits gives 0 here, and then bucketSize is 0, so such entries are never
		// promoted.
		if (hits > 10) {
			hits = 10;
		}
		// With 9 hits (3 here) and an average of 2000 bytes, bucketSize is 150 * 2000 = 300000,
		// and distance 1000 gives 128000 < 300000, so the entry is promoted.
		int bucketSize = (int) ((50 * hits) * ((float) totalBytes / (float) entryCount));
		return (distance << 7) < bucketSize;
	}

	/**
	 * Removes a cache entry.
	 * 
	 * @param key
	 *          The entry key value
	 */
	public final boolean remove(String key) {
		// Returns true when the key has no entry; false only for a null key, a broken cache or a
		// failed index write.
		if (key == null) {
			return false;
		}

		try {
			lock.writeLock().lock();

			if (broken) {
				return false;
			}
			recoverIfDeleted();

			long start = System.nanoTime();
			boolean result = false;

			int keyHash = key.hashCode();
			SparseArray<IndexEntry> slots = index.get(keyHash);
			if (slots == null) {
				result = true;
				return result;
			}
			IndexEntry entry = slots.get(0);
			if (entry == null) {
				result = true;
				return result;
			}

			// The record stays on disk; a zero-length entry is what isExpired reports as gone.
			// Writing it to the pending index block makes the removal survive a reload.
			entry.length = 0;
			entry.generation = header.generation;

			// Soft removal: the entry is written to the index again with zero length
			result = writeIndexEntry(entry);

			if (result && listener != null) {
				long cost = System.nanoTime() - start;
			}

			return result;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Queries if a cache entry is in this cache.
	 * 
	 * @param key
	 *          The entry key value
	 */
	public final boolean contains(String key) {
		// Uses the same slot-0 and expiry rules as get but never reads the file, so a hash
		// collision still counts as contained.
		try {
			lock.readLock().lock();
			if (broken) {
				return false;
			}
			synchronized (this) {
				int keyHash = key.hashCode();
				SparseArray<IndexEntry> slots = index.get(keyHash);
				if (slots == null) {
					return false;
				}
				if (slots.size() == 0) {
					index.remove(keyHash);
					return false;
				}
				IndexEntry entry = slots.get(0);
				if (entry == null || isExpired(entry)) {
					return false;
				} else {
					return true;
				}
			}
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Returns true if the specified index entry is no longer valid according to the generation and
	 * the current write position.
	 */
	private boolean isExpired(IndexEntry entry) {
		// Generations are bytes, so the previous-generation test holds across the wrap: an entry
		// of generation 127 against header generation -128 gives (byte) 128 = -128.
		if (entry == null) {
			return true;
		} else if (entry.length == 0) {
			return true;
		}
		// Entries of the current generation written before the write position are valid
		else if (entry.generation == header.generation && entry.blockIndex < header.nextFree) {
			return false;
		}
		// Entries of older generations than the previous one are gone
		else if ((byte) (entry.generation + 1) != header.generation) {
			return true;
		} else {
			// An entry of the previous generation is gone once the write position has passed it,
			// unless it lies within the index block area at startIndex
			return entry.blockIndex < header.nextFree
					&& (entry.blockIndex < header.startIndex || entry.blockIndex >= header.startIndex + 11);
		}
	}

	/**
	 * Iterates from the end and removes only after each scan, so removals do not shift the
	 * positions still to be visited. It runs only at a wrap, before the generation is increased.
	 */
	private void purgeExpired() {
		int length = index.size();
		List<Integer> slotKeysToRemove = new ArrayList<Integer>(1024);
		List<Integer> entryKeysToRemove = new ArrayList<Integer>(5);
		for (int i = 1; i <= length; i++) {
			SparseArray<IndexEntry> slots = index.valueAt(length - i);
			int keyHash = index.keyAt(length - i);
			int slotLen = slots.size();
			for (int s = 1; s <= slotLen; s++) {
				IndexEntry entry = slots.valueAt(slotLen - s);
				if (isExpired(entry)) {
					entryKeysToRemove.add(entry.slot);
				}
			}
			for (Integer k : entryKeysToRemove) {
				slots.remove(k);
			}
			entryKeysToRemove.clear();
			if (slots.size() == 0) {
				slotKeysToRemove.add(keyHash);
			}
		}
		for (Integer k : slotKeysToRemove) {
			index.remove(k);
		}
	}

	/**
	 * Flushes the pending index block when it holds at least one entry, then wraps to block 12
	 * with a new generation if the write position has reached the end or force is set. Returns
	 * false only when the flush fails.
	 */
	private boolean rotateIndexBlock(boolean force) {
		int bufferSize = headerBuffer.position();
		if (bufferSize >= 44) { // index block header plus at least one entry
			headerBuffer.position(0);
			IndexBlock block = new IndexBlock();
			block.nextBlock = header.nextFree;
			// A full buffer of 1408 bytes gives 1408 / 22 - 1 = 63 entries.
			block.entryCount = (byte) ((bufferSize / 22) - 1);
			block.generation = header.generation;
			block.prevBlock = header.lastBlock;

			IndexBlock.writeBlock(headerBuffer, block);
			try {
				// Written at startIndex, so it lands in the 11 blocks kept free since the previous
				// flush; its nextBlock is where the next index area will be.
				channel.write(ByteBuffer.wrap(headerBuffer.array(), 0, bufferSize), header.startIndex << 7);
				header.lastBlock = header.startIndex;
				header.startIndex = header.nextFree;
				header.nextFree += 11;
				headerBuffer.position(22);
			} catch (IOException ex) {
				Ulog.e("ChocolateCache", "write file info failed: " + ex.getMessage());
				// Restoring the position keeps the entries pending for a later attempt.
				headerBuffer.position(bufferSize);
				return false;
			}
		}
		if (header.nextFree >= header.blockCount || force) {
			purgeExpired();
			ByteBuffer sharedBufferPool = bufferPool.acquire();

			// Records from the old generation past block 12 stay readable until overwritten;
			// isExpired judges them by the new nextFree.
			header.startIndex = 1;
			header.nextFree = 12;
			header.generation++;

			// Rewrites the 13-byte header and an empty index block at block 1 whose prevBlock
			// links to the old generation's last index block, which loadIndex follows on reload.
			CacheHeader.writeHeader(sharedBufferPool, header);
			sharedBufferPool.position(128);
			IndexBlock block = new IndexBlock();
			block.nextBlock = 1;
			block.entryCount = 0;
			block.generation = header.generation;
			block.prevBlock = header.lastBlock;
			IndexBlock.writeBlock(sharedBufferPool, block);

			try {
				channel.write(ByteBuffer.wrap(sharedBufferPool.array(), 0, sharedBufferPool.position()), 0);
			} catch (IOException ex) {
				// A failed header write is only logged and the wrap still counts as done.
				Ulog.e("ChocolateCache", "write file info failed: " + ex.getMessage());
			}
			bufferPool.release(sharedBufferPool);
		}
		return true;
	}

	/**
	 * Appends the entry to headerBuffer, flushing when it is full, and adds the entry to index
	 * only if that succeeds.
	 */
	private boolean writeIndexEntry(IndexEntry entry) {
		int prevPosition = headerBuffer.position();
		ByteBuffer headerBuffer = this.headerBuffer;
		if (entry != null && headerBuffer != null) {

			headerBuffer.putInt(entry.blockIndex);
			headerBuffer.put(entry.generation);
			headerBuffer.put((byte) 0);// hits are not stored in the index
			headerBuffer.putInt(entry.keyHash);
			headerBuffer.putInt(entry.length);
			headerBuffer.putInt(entry.slot);
			headerBuffer.putInt(entry.tag);

		}
		// After the 63rd entry the position is 1408, leaving no room for another, so the block is
		// flushed; if that fails the entry is dropped from the buffer.
		if ((headerBuffer.position() + 22 > headerBuffer.capacity()) && !rotateIndexBlock(false)) {
			headerBuffer.position(prevPosition);
			return false;
		}
		addToIndex(entry, true, null);
		return true;
	}

	/**
	 * promotion is true when get rewrites a hot entry.
	 */
	private boolean writeRecord(String key, byte[] value, byte[] description, boolean promotion) {
		if (TextUtils.isEmpty(key) || value == null || value.length == 0) {
			return false;
		}
		// description can be null
		short descLength;
		if (description != null)
			descLength = (short) description.length;
		else {
			descLength = 0;
		}
		RecordHeader recordHeader = new RecordHeader((byte) 0, value.length, descLength, key, 0);
		// A key longer than 1024 bytes would not fit the pooled 1024-byte buffer that holds the
		// key bytes during the write.
		if (recordHeader.keyLength > 1024 || value.length + descLength > 5 * 1024 * 1024 || value.length == 0
				|| (description != null && description.length > Short.MAX_VALUE)) {
			// keys are limited to 1024 bytes, value and description together to 5 MB
			Ulog.w("ChocolateCache", "key need less than 1024byte; value need less than 5242880 byte;");
			Ulog.w("ChocolateCache", "key is " + key + "value length is " + value.length);
			return false;
		}
		try {
			lock.writeLock().lock();

			if (broken) {
				return false;
			}
			// Recreates the file if it was deleted before any space is allocated.
			recoverIfDeleted();

			long start = System.nanoTime();
			// Number of 128-byte blocks the record occupies
			int nBlock = (25 + recordHeader.keyLength + recordHeader.dataLength + descLength + 128 - 1) / 128;
			// nBlock rounds the header, key, data and description up to 128-byte blocks.
			if (file.exists()) {
				StatFs fs = null;
				long availableBytes = 0;
				// Space left on the file system; before API 18 it is computed from block counts as
				// a long to avoid int overflow.
				fs = new StatFs(file.getAbsolutePath());
				if (Build.VERSION.SDK_INT >= 18) {
					availableBytes = fs.getAvailableBytes();
				} else {
					availableBytes = (long) fs.getAvailableBlocks() * fs.getBlockSize();
				}
				// A record that does not fit before the end, or too little free space on disk,
				// forces a wrap so the record is written from block 12.
				if ((header.nextFree + nBlock > header.blockCount || availableBytes < nBlock << 7) && !rotateIndexBlock(true)) {
					return false;
				} else {
					// Set after any wrap so the record carries the generation it is written in.
					recordHeader.generation = header.generation;

					// The entry points at the record's first block, before nextFree moves on.
					IndexEntry entry = RecordHeader.toIndexEntry(recordHeader, header.nextFree);

					ByteBuffer sharedBufferPool = bufferPool.acquire();
					try {
						recordHeaderBuffer.position(0);
						RecordHeader.writeHeader(recordHeaderBuffer, recordHeader);
						recordHeaderBuffer.position(0);

						ByteBuffer keyBuffer = ByteBuffer.wrap(sharedBufferPool.array(), 0, recordHeader.keyLength);
						if (keyBuffer != null)
							keyBuffer.put(recordHeader.key.getBytes());
						keyBuffer.position(0);

						ByteBuffer[] buffers;
						if (description != null)
							buffers = new ByteBuffer[] { recordHeaderBuffer, keyBuffer, ByteBuffer.wrap(value),
									ByteBuffer.wrap(description) };
						else {
							buffers = new ByteBuffer[] { recordHeaderBuffer, keyBuffer, ByteBuffer.wrap(value) };
						}
						// The header, key, value and optional description are written in one
						// gathering write at the record's first byte.
						channel.position(header.nextFree << 7);
						channel.write(buffers);
						// nextFree is advanced first, so a flush triggered by writeIndexEntry
						// places the next index area after this record.
						header.nextFree += nBlock;
						boolean result = writeIndexEntry(entry);
						if (result) {
							if (this.listener != null && !promotion) {

								long cost = System.nanoTime() - start;

							}

							return result;
						} else {
							// The record's blocks are given back so the next write reuses them.
							header.nextFree -= nBlock;
							return false;
						}
					} catch (IOException ex) {
						Ulog.e("ChocolateCache", "write data failed: " + ex.getMessage());
					} finally {
						bufferPool.release(sharedBufferPool);
					}
				}
			}

		} finally {
			lock.writeLock().unlock();
		}

		// Reached after an IOException or when the file no longer exists.
		return false;
	}

	/**
	 * Makes a record for a given cache key.
	 * 
	 * @param key
	 *          The key value which should be at most 1024 bytes
	 * @param value
	 *          The data value; together with the description at most 5 MB
	 * @param description
	 *          The cache item description which can be null
	 */
	public final boolean put(String key, byte[] value, byte[] description) {
		// Updates nothing in place: each put writes a new record, and the index entry for the key
		// is replaced.
		return writeRecord(key, value, description, false);
	}

	/**
	 * Stack of 1024-byte buffers that keeps at most 5 spare ones. get's 999 offset and the
	 * 1024-byte key limit rely on that size.
	 */
	static final class BufferPool {
		private List<ByteBuffer> buffers = new ArrayList<ByteBuffer>();

		public BufferPool() {
		}

		public final ByteBuffer acquire() {
			synchronized (buffers) {
				int count = buffers.size();
				if (count > 0) {
					ByteBuffer buffer = buffers.get(count - 1);
					buffers.remove(count - 1);
					// Only the position is reset; the limit stays at the 1024-byte capacity, since
					// nothing here changes it.
					buffer.position(0);
					return buffer;
				} else {
					return ByteBuffer.allocate(1024);
				}
			}
		}

		public final void release(ByteBuffer buffer) {
			if (buffer == null)
				return;

			synchronized (buffers) {
				if (buffers.size() < 5) {
					buffers.add(buffer);
				}
			}
		}

		public final void clear() {
			synchronized (buffers) {
				buffers.clear();
			}
		}
	}

	/**
	 * Watches the cache file's parent directory for deletions.
	 */
	final class DirectoryWatcher extends FileObserver {

		public DirectoryWatcher(String path) {
			super(path, FileObserver.DELETE);
			directory = path;
		}

		private String directory;

		/**
		 * Handles are closed under the write lock; the next put or remove then rebuilds the file
		 * through recoverIfDeleted, and get returns null while the file is missing.
		 */
		@Override
		public final void onEvent(int event, String path) {
			event &= FileObserver.ALL_EVENTS;
			if (event == DELETE) {
				FileCache cache;
				synchronized (FileCache.class) {
					// The registry is keyed by the name passed to open, so this lookup finds the
					// cache only when it was opened under the same absolute path.
					cache = caches.get(new File(directory, path).getAbsolutePath());
				}
				if (cache != null) {
					try {
						cache.lock.writeLock().lock();
						Ulog.w("ChocolateCache", "CossCache: " + cache.file.toString() + " has been delete & now close the handle");
						if (cache.fileLock != null) {
							cache.fileLock.release();
						}
						if (cache.raFile != null) {
							cache.raFile.close();
						}
						if (cache.channel != null) {
							cache.channel.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						cache.lock.writeLock().unlock();
					}
				}
			}
		}
	}
}
