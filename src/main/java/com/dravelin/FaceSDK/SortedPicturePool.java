/*
 * Keeps at most poolSize pictures keyed by their score objects, ordered best score first, so the
 * map's first entry is the best-scored picture kept since the last clear; updates and clear are
 * synchronized on the pool.
 */
package com.dravelin.FaceSDK;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按照比较分数排序的定长数据结构,用于得到相应的比较分数集合和对应的图片集合
 *
 */
public class SortedPicturePool {

    private TreeMap<CompareScoreInterface, byte[]> pictruePool;

    /**
     * Largest number of entries kept; with 0 or less every insert is dropped at once.
     */
    private int poolSize;

    public SortedPicturePool(int poolSize) {
        this.poolSize = poolSize;

        // Compares score arrays element by element so the higher score sorts first, and later
        // elements only break ties, e.g. {0.8, 0.1} comes before {0.8, 0.05}. Arrays equal
        // throughout compare as 0, which TreeMap treats as the same key.
        Comparator<CompareScoreInterface> qualityComparator = new Comparator<CompareScoreInterface>() {
            @Override
            public int compare(CompareScoreInterface lhs, CompareScoreInterface rhs) {

                float[] compareScore1 = lhs.getCompareScore();
                float[] compareScore2 = rhs.getCompareScore();
                if (compareScore1.length != compareScore2.length) {
                    throw new RuntimeException("图片池比较器的两个key的比较项的数目应该相等");
                }

                /**
                 * 当compareScoreInterface1的值大于compareScoreInterface2的值时,
                 * 要求返回值小于零,表示在树中排在左边;否则返回大于0的值
                 */
                for (int index = 0; index < compareScore1.length; ++index) {

                    if (compareScore1[index] > compareScore2[index]) {
                        return -1;
                    } else if (compareScore1[index] < compareScore2[index]) {
                        return 1;
                    }
                }
                return 0;
            }
        };

        pictruePool = new TreeMap<CompareScoreInterface, byte[]>(qualityComparator);
    }

    /**
     * 线程同步更新pictruePool
     *
     * @param compareScore : key
     * @param picture      : value
     */
    public synchronized void updatePicturePool(CompareScoreInterface compareScore, byte[] picture) {

        // A key whose scores equal an existing key's replaces that entry's picture instead of
        // adding a new entry, and the first key object is kept.
        pictruePool.put(compareScore, picture);
        // At most one entry is over the limit, so removing the last (lowest-score) key restores
        // the size; e.g. with poolSize 3 holding 0.9, 0.7 and 0.5, adding 0.6 evicts 0.5, while
        // adding 0.4 evicts the new entry itself.
        if (poolSize < pictruePool.size()) {
            pictruePool.remove(pictruePool.lastKey());
        }

        Iterator<Map.Entry<CompareScoreInterface, byte[]>> iterator = pictruePool.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<CompareScoreInterface, byte[]> entry = iterator.next();
        }
    }

    /**
     * 获取pictruePool
     *
     * @return 比较分数的键值对
     */
    public TreeMap<CompareScoreInterface, byte[]> getPictruePool() {
        // Returns the internal map itself, not a copy, so it reflects later updates and clear
        // calls.
        return pictruePool;
    }

    public synchronized void clear() {
        if (pictruePool != null)
            pictruePool.clear();
    }
}
