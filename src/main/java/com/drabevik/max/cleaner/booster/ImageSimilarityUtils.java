/*
 * Detects near-duplicate photos with one perceptual hash per colour channel. computeHashes decodes
 * a bitmap at size 64 and takes each channel's 2D DCT by multiplying with a precomputed DCT matrix
 * and its transpose. It then packs the 8×8 low-frequency block into a 64-bit mask. isSimilar
 * requires modification times at most 30 apart and a shared parent folder. It then compares a
 * weighted sum of the three Hamming distances against a threshold that tightens as the time gap
 * grows.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Bitmap;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.io.File;

public class ImageSimilarityUtils {

    private static final int HASH_SIZE = 8;
    private static final int DCT_SIZE = 64;
    private static final double TIME_DIFF_LIMIT = 30;
    private static final double BASE_SIMILARITY_THRESHOLD = 20;
    private static final double TIME_DIFF_WEIGHT = 1.5;

    /**
     * Orthonormal 64×64 DCT-II basis and its transpose, filled once by the static initializer and
     * only read afterwards.
     */
    private static double[][] dctMatrix;
    private static double[][] dctMatrixTransposed;
    static {
        initDctMatrices();
    }

    private static boolean isSimilarWithThreshold(ImageInfo image1, ImageInfo image2, double threshold) {
        if (image1.hasNoHash() || image2.hasNoHash()) {
            return false;
        }

        // The weights 299, 587 and 114 sum to 1000, so the test means the weighted mean bit
        // difference must stay below threshold; e.g. distances 10, 12, 8 give 2990+7044+912 =
        // 10946, under 20000 for threshold 20.
        int hashDiff = 0;

        int diff = hammingDistance(image1.pHash, image2.pHash);
        hashDiff += 299 * diff;

        diff = hammingDistance(image1.pHashDetail, image2.pHashDetail);
        hashDiff += 587 * diff;

        diff = hammingDistance(image1.pHashExtra, image2.pHashExtra);
        hashDiff += 114 * diff;

        return hashDiff < 1000 * threshold;
    }

    /**
     * Null on either side gives false, and so does equal clarity.
     */
    public static boolean isBetterThan(ImageInfo image1, ImageInfo image2) {
        if (image1 == null || image2 == null) return false;
        return image1.clarity > image2.clarity;
    }

    private static int hammingDistance(long hash1, long hash2) {
        int dis = 0;
        // Each pass clears the lowest set bit of the XOR, so the loop runs once per differing bit.
        long val = hash1 ^ hash2;
        while (val != 0) {
            val &= val - 1;
            dis++;
        }
        return dis;
    }

    // Perceptual hash of one colour channel, built from the low-frequency block of the DCT
    private static long computeHash(Bitmap image, int index) {
        if (image == null) {
            // -1 has all 64 bits set, so two images that failed to decode get identical hashes.
            return -1;
        }

        double[][] pixels = new double[DCT_SIZE][DCT_SIZE];
        for (int i = 0; i < pixels.length; i++) {
            for (int j = 0; j < pixels[i].length; j++) {
                pixels[i][j] = 0;
            }
        }
        // Pixels are stored as [x][y] by channel index, and cells beyond the bitmap's width or
        // height stay zero.
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                int[] rgb = new int[3];
                ImageUtils.splitRgb(image.getPixel(i, j), rgb);
                pixels[i][j] = rgb[index];
            }
        }
        // D·P·Dᵀ yields the 2D DCT of the 64×64 block.
        double[][] dct = ImageUtils.multiplyMatrices(dctMatrix, pixels, DCT_SIZE);
        dct = ImageUtils.multiplyMatrices(dct, dctMatrixTransposed, DCT_SIZE);
        // Mean of the top-left 8×8 coefficients without [0][0], the DC term, which would otherwise
        // dominate; that leaves 63 terms, hence the divisor.
        double total = 0;
        for (int i = 0; i < HASH_SIZE; i++) {
            for (int j = 0; j < HASH_SIZE; j++) {
                if (i == 0 && j == 0) {
                    continue;
                }
                total += dct[i][j];
            }
        }
        total /= HASH_SIZE * HASH_SIZE - 1;

        // Bits are shifted in row-major order, so [0][0] becomes the most significant bit; the DC
        // term still gets a bit even though it was left out of the mean.
        long hash = 0;
        for (int i = 0; i < HASH_SIZE; i++) {
            for (int j = 0; j < HASH_SIZE; j++) {
                hash <<= 1;
                hash += dct[i][j] > total ? 1 : 0;
            }
        }

        return hash;
    }

    private static void initDctMatrices() {
        dctMatrix = new double[DCT_SIZE][DCT_SIZE];
        for (int i = 0; i < DCT_SIZE; i++) {
            // Row 0 is scaled by 1/√64 = 0.125 and the other rows by √(2/64) ≈ 0.177, which makes
            // the matrix orthonormal so its transpose is its inverse.
            dctMatrix[0][i] = 1 / Math.sqrt(DCT_SIZE);
        }
        for (int i = 1; i < DCT_SIZE; i++) {
            for (int j = 0; j < DCT_SIZE; j++) {
                dctMatrix[i][j] = Math.sqrt(2.0 / DCT_SIZE) * Math.cos(i * Math.PI * (j + 0.5) / DCT_SIZE);
            }
        }

        dctMatrixTransposed = new double[DCT_SIZE][DCT_SIZE];
        for (int i = 0; i < DCT_SIZE; i++) {
            for (int j = 0; j < DCT_SIZE; j++) {
                dctMatrixTransposed[i][j] = dctMatrix[j][i];
            }
        }
    }


    /**
     * All three channel hashes come from a single decode, and the bitmap is recycled once they are
     * computed.
     */
    public static void computeHashes(ImageInfo image) {
        Bitmap thumbnail = ImageUtils.decodeBitmapWithSize(image.path, DCT_SIZE);
        image.pHash = computeHash(thumbnail, 0);
        image.pHashDetail = computeHash(thumbnail, 1);
        image.pHashExtra = computeHash(thumbnail, 2);
        if (thumbnail != null) {
            thumbnail.recycle();
        }
    }

    public static boolean isSimilar(ImageInfo image1, ImageInfo image2) {
        if (image1 == null || image2 == null) {
            return false;
        }

        // 超过指定的时间间隔，不相似
        if (Math.abs(image1.dateModified - image2.dateModified) > 30) {
            return false;
        }

        // 不在同一文件夹下，不相似
        if (!new File(image1.path).getParent().equals(new File(image2.path).getParent())) {
            return false;
        }

        // 相似度要求在一定阈值内
        double threshold;
        // Threshold = 20 × 1.1^(1 − 1.5·Δt/30). At Δt = 0 it is 22 and at Δt = 30 about 19.07; the
        // stricter branch divides by 1.5, giving about 14.67 at Δt = 0.
        if (ImageUtils.allowsLooserMatch(image1)) {
            threshold = BASE_SIMILARITY_THRESHOLD * Math.pow(1.1, 1 - TIME_DIFF_WEIGHT * Math.abs(image1.dateModified - image2.dateModified) / TIME_DIFF_LIMIT);
        } else {
            threshold = BASE_SIMILARITY_THRESHOLD * Math.pow(1.1, 1 - TIME_DIFF_WEIGHT * Math.abs(image1.dateModified - image2.dateModified) / TIME_DIFF_LIMIT) / 1.5;
        }

        return isSimilarWithThreshold(image1, image2, threshold);
    }
}
