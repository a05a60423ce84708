/*
 * Stand-in for the maker's native library munsell-lib (absent): the colour maths it serves, computed
 * from the inputs. CIE tables below are the 400-700 nm, 10 nm samples of Debian's colord-data files
 * (cmf/CIE1931-2deg-XYZ, cmf/CIE1964-10deg-XYZ, illuminant/CIE-*.sp); ICC work uses Debian's lcms2.
 */
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <lcms2.h>
#include "colour.h"

static const double CMF[2][3][31] = {
 {
  {0.01431,0.04351,0.13438,0.2839,0.34828,0.3362,0.2908,0.19536,0.09564,0.03201,0.0049,0.0093,0.06327,0.1655,0.2904,0.43345,0.5945,0.7621,0.9163,1.0263,1.0622,1.0026,0.85445,0.6424,0.4479,0.2835,0.1649,0.0874,0.04677,0.0227,0.0113592},
  {0.000396,0.00121,0.004,0.0116,0.023,0.038,0.06,0.09098,0.13902,0.20802,0.323,0.503,0.71,0.862,0.954,0.99495,0.995,0.952,0.87,0.757,0.631,0.503,0.381,0.265,0.175,0.107,0.061,0.032,0.017,0.00821,0.004102},
  {0.06785,0.2074,0.6456,1.3856,1.74706,1.77211,1.6692,1.28764,0.81295,0.46518,0.272,0.1582,0.07825,0.04216,0.0203,0.00875,0.0039,0.0021,0.00165,0.0011,0.0008,0.00034,0.00019,5e-05,2e-05,0,0,0,0,0,0},
 },
 {
  {0.0191097,0.084736,0.204492,0.314679,0.383734,0.370702,0.302273,0.195618,0.080507,0.016172,0.003816,0.037465,0.117749,0.236491,0.376772,0.529826,0.705224,0.878655,1.01416,1.11852,1.12399,1.03048,0.856297,0.647467,0.431567,0.268329,0.152568,0.0812606,0.0408508,0.0199413,0.00957688},
  {0.0020044,0.008756,0.021391,0.038676,0.062077,0.089456,0.128201,0.18519,0.253589,0.339133,0.460777,0.606741,0.761757,0.875211,0.961988,0.991761,0.99734,0.955552,0.868934,0.777405,0.658341,0.527963,0.398057,0.283493,0.179828,0.107633,0.060281,0.0318004,0.0159051,0.0077488,0.00371774},
  {0.0860109,0.389366,0.972542,1.55348,1.96728,1.9948,1.74537,1.31756,0.772125,0.415254,0.218502,0.112044,0.060709,0.030451,0.013676,0.003988,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
 },
};
/* D50, D65, A, F1, F2, F3, F7, F8, F9, F10, F11, F12 */
static const double SPD[12][31] = {
 {0.493,0.565,0.6,0.578,0.748,0.872,0.906,0.914,0.952,0.92,0.957,0.966,0.971,1.021,1.008,1.023,1,0.977,0.989,0.935,0.977,0.993,0.99,0.957,0.988,0.957,0.982,1.03,0.991,0.874,0.916},
 {0.827549,0.91486,0.934318,0.866823,1.04865,1.17008,1.17812,1.14861,1.15923,1.08811,1.09354,1.07802,1.0479,1.07689,1.04405,1.04046,1,0.963342,0.95788,0.886856,0.900062,0.895991,0.876987,0.832886,0.836992,0.800268,0.802146,0.822778,0.782842,0.697213,0.716091},
 {0.14708,0.176753,0.20995,0.246709,0.287027,0.330859,0.378121,0.428693,0.482423,0.539132,0.598611,0.660635,0.724959,0.791326,0.85947,0.92912,1,1.07184,1.14436,1.21731,1.29043,1.36346,1.43618,1.50836,1.57979,1.65028,1.71963,1.78769,1.85429,1.91931,1.98261},
 {0.0517,0.0613,0.0701,0.0856,0.1694,0.1135,0.1237,0.13,0.1323,0.1313,0.1252,0.1183,0.1122,0.1103,0.1153,0.1705,0.1433,0.1552,0.1955,0.1491,0.1322,0.1112,0.0895,0.0702,0.0542,0.0415,0.032,0.0247,0.0193,0.0167,0.0129},
 {0.0344,0.0385,0.0419,0.0506,0.1181,0.0663,0.0719,0.0754,0.0765,0.0762,0.0728,0.0705,0.0716,0.0804,0.1001,0.1664,0.1616,0.1862,0.2279,0.1866,0.1654,0.138,0.1095,0.084,0.0631,0.0468,0.0345,0.0255,0.0189,0.0153,0.011},
 {0.0257,0.027,0.0273,0.0328,0.0947,0.0425,0.0459,0.048,0.0487,0.0488,0.0467,0.0462,0.0499,0.0625,0.0878,0.1614,0.1663,0.1995,0.2469,0.2085,0.1867,0.1565,0.1245,0.0951,0.0711,0.0522,0.038,0.0275,0.0199,0.0155,0.0109},
 {0.0615,0.0737,0.0771,0.0915,0.1752,0.12,0.1308,0.1371,0.1395,0.1382,0.1343,0.1308,0.1278,0.1244,0.1226,0.1705,0.1258,0.1283,0.1675,0.1267,0.1219,0.116,0.1112,0.1076,0.1011,0.1002,0.0987,0.0727,0.0583,0.0504,0.0412},
 {0.0317,0.0383,0.0386,0.0509,0.1242,0.086,0.1024,0.1133,0.1198,0.1228,0.1235,0.1255,0.1277,0.126,0.1222,0.1651,0.1176,0.1184,0.1611,0.1253,0.1292,0.1334,0.1387,0.142,0.1413,0.145,0.14,0.1099,0.0922,0.0807,0.0671},
 {0.0259,0.0305,0.0286,0.0382,0.1077,0.0657,0.0786,0.0875,0.0931,0.0961,0.0974,0.1004,0.1048,0.1076,0.1118,0.1629,0.1274,0.1365,0.1814,0.1465,0.1461,0.1439,0.1447,0.1472,0.144,0.1488,0.1547,0.1057,0.0825,0.0703,0.0572},
 {0.0148,0.0212,0.0374,0.0675,0.1486,0.1076,0.1011,0.0829,0.0791,0.1673,0.0594,0.0235,0.0159,0.018,0.4098,0.3361,0.0338,0.0214,0.1145,0.1216,0.0652,0.4412,0.1209,0.1052,0.0195,0.0319,0.0229,0.0152,0.0147,0.0174,0.0114},
 {0.0129,0.0159,0.0246,0.0449,0.1213,0.0719,0.0672,0.0546,0.0566,0.1496,0.0472,0.0147,0.0089,0.0118,0.3959,0.3261,0.0283,0.0167,0.1128,0.1273,0.0733,0.5527,0.1318,0.1226,0.0207,0.0358,0.0248,0.0154,0.0146,0.02,0.0135},
 {0.0119,0.0112,0.0108,0.0178,0.079,0.0271,0.0249,0.021,0.0301,0.1188,0.0343,0.0092,0.006,0.011,0.344,0.2948,0.0308,0.0227,0.1196,0.1427,0.0928,0.6853,0.1467,0.1471,0.0257,0.0418,0.0281,0.0164,0.0149,0.0234,0.0161},
};

/* Illuminant codes as the app sends them (lightSource): D50 0, D65 1, A 2, Fn 16+n. */
int cie_illum(int code) {
    static const int codes[12] = {0, 1, 2, 17, 18, 19, 23, 24, 25, 26, 27, 28};
    for (int i = 0; i < 12; i++) if (codes[i] == code) return i;
    return -1;
}

/* Observer codes: 2 (or 0) is the CIE 1931 2 degree observer, 10 (or 1) the CIE 1964 10 degree one. */
int cie_obs(int code) {
    return code == 0 || code == 2 ? 0 : code == 1 || code == 10 ? 1 : -1;
}

static void spectrum_xyz(const double r[NBANDS], int il, int ob, double xyz[3]) {
    double k = 0, s[3] = {0, 0, 0};
    for (int i = 0; i < NBANDS; i++) {
        k += SPD[il][i] * CMF[ob][1][i];
        for (int c = 0; c < 3; c++) s[c] += SPD[il][i] * CMF[ob][c][i] * (r ? r[i] : 1.0);
    }
    for (int c = 0; c < 3; c++) xyz[c] = 100.0 * s[c] / k;
}

void white_xyz(int il, int ob, double w[3]) { spectrum_xyz(NULL, il, ob, w); }

static double lab_f(double t) { return t > 216.0 / 24389 ? cbrt(t) : (24389.0 / 27 * t + 16) / 116; }
static double lab_finv(double f) { return f * f * f > 216.0 / 24389 ? f * f * f : (116 * f - 16) * 27 / 24389; }

void xyz_lab(const double xyz[3], const double w[3], double lab[3]) {
    double fx = lab_f(xyz[0] / w[0]), fy = lab_f(xyz[1] / w[1]), fz = lab_f(xyz[2] / w[2]);
    lab[0] = 116 * fy - 16;
    lab[1] = 500 * (fx - fy);
    lab[2] = 200 * (fy - fz);
}

void lab_xyz(const double lab[3], const double w[3], double xyz[3]) {
    double fy = (lab[0] + 16) / 116;
    xyz[0] = w[0] * lab_finv(fy + lab[1] / 500);
    xyz[1] = w[1] * lab_finv(fy);
    xyz[2] = w[2] * lab_finv(fy - lab[2] / 200);
}

void spectrum_lab(const double r[NBANDS], int il, int ob, double lab[3]) {
    double xyz[3], w[3];
    spectrum_xyz(r, il, ob, xyz);
    white_xyz(il, ob, w);
    xyz_lab(xyz, w, lab);
}

/* Samples a spectrum given from start to end nm in step nm at 400..700 nm (linear, ends held).
 * Values above 1.5 mean the spectrum is in percent. */
int resample(const double *s, int n, int start, int end, int step, double r[NBANDS]) {
    if (step <= 0 || end < start || n < (end - start) / step + 1) return 0;
    int m = (end - start) / step + 1;
    double scale = 1;
    for (int i = 0; i < m; i++) if (s[i] > 1.5) scale = 0.01;
    for (int i = 0; i < NBANDS; i++) {
        double x = (400.0 + 10 * i - start) / step;
        if (x <= 0) r[i] = s[0];
        else if (x >= m - 1) r[i] = s[m - 1];
        else { int j = (int) x; r[i] = s[j] + (s[j + 1] - s[j]) * (x - j); }
        r[i] *= scale;
    }
    return 1;
}

/* A smooth reflectance (sigmoid of a quadratic in wavelength) whose L*a*b* under il/ob is lab:
 * Gauss-Newton on the three coefficients. Returns 1 when it matches within 0.01. */
static void poly_spectrum(const double c[3], double r[NBANDS]) {
    for (int i = 0; i < NBANDS; i++) {
        double t = i / 30.0, x = (c[0] * t + c[1]) * t + c[2];
        r[i] = 0.5 + x / (2 * sqrt(1 + x * x));
    }
}

static double lab_err(const double c[3], const double lab[3], int il, int ob, double res[3]) {
    double r[NBANDS], cur[3];
    poly_spectrum(c, r);
    spectrum_lab(r, il, ob, cur);
    for (int k = 0; k < 3; k++) res[k] = cur[k] - lab[k];
    return sqrt(res[0] * res[0] + res[1] * res[1] + res[2] * res[2]);
}

static int solve3(double m[3][3], const double v[3], double x[3]) {
    double d = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
             + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
    if (fabs(d) < 1e-300) return 0;
    for (int k = 0; k < 3; k++) {
        double t[3][3];
        memcpy(t, m, sizeof t);
        for (int i = 0; i < 3; i++) t[i][k] = v[i];
        x[k] = (t[0][0] * (t[1][1] * t[2][2] - t[1][2] * t[2][1]) - t[0][1] * (t[1][0] * t[2][2] - t[1][2] * t[2][0])
              + t[0][2] * (t[1][0] * t[2][1] - t[1][1] * t[2][0])) / d;
    }
    return 1;
}

int lab_to_spectrum(const double lab[3], int il, int ob, double r[NBANDS]) {
    double c[3] = {0, 0, 0}, res[3], e = lab_err(c, lab, il, ob, res);
    for (int it = 0; it < 100 && e > 1e-4; it++) {
        double j[3][3], d[3], rk[3], neg[3] = {-res[0], -res[1], -res[2]};
        for (int k = 0; k < 3; k++) {
            double c2[3] = {c[0], c[1], c[2]};
            c2[k] += 1e-5;
            lab_err(c2, lab, il, ob, rk);
            for (int i = 0; i < 3; i++) j[i][k] = (rk[i] - res[i]) / 1e-5;
        }
        if (!solve3(j, neg, d)) break;
        double s = 1, e2 = e;
        for (; s > 1e-4; s /= 2) {
            double c2[3] = {c[0] + s * d[0], c[1] + s * d[1], c[2] + s * d[2]};
            if ((e2 = lab_err(c2, lab, il, ob, rk)) < e) { memcpy(c, c2, sizeof c); memcpy(res, rk, sizeof res); break; }
        }
        if (e2 >= e) break;
        e = e2;
    }
    poly_spectrum(c, r);
    return e < 0.01;
}

static void mat_vec(const double m[3][3], const double v[3], double o[3]) {
    for (int i = 0; i < 3; i++) o[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
}

static void mat_inv(const double m[3][3], double o[3][3]) {
    double d = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
             + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
    for (int i = 0; i < 3; i++)
        for (int j = 0; j < 3; j++)
            o[j][i] = (m[(i + 1) % 3][(j + 1) % 3] * m[(i + 2) % 3][(j + 2) % 3]
                     - m[(i + 1) % 3][(j + 2) % 3] * m[(i + 2) % 3][(j + 1) % 3]) / d;
}

/* Bradford chromatic adaptation of xyz from white ws to white wd. */
void bradford(const double xyz[3], const double ws[3], const double wd[3], double out[3]) {
    static const double M[3][3] = {{0.8951, 0.2664, -0.1614}, {-0.7502, 1.7135, 0.0367}, {0.0389, -0.0685, 1.0296}};
    double mi[3][3], s[3], d[3], c[3];
    mat_inv(M, mi);
    mat_vec(M, ws, s);
    mat_vec(M, wd, d);
    mat_vec(M, xyz, c);
    for (int i = 0; i < 3; i++) c[i] *= d[i] / s[i];
    mat_vec(mi, c, out);
}

void adapt_lab(const double lab[3], int il1, int ob1, int il2, int ob2, double out[3]) {
    double w1[3], w2[3], xyz[3], x2[3];
    white_xyz(il1, ob1, w1);
    white_xyz(il2, ob2, w2);
    lab_xyz(lab, w1, xyz);
    bradford(xyz, w1, w2, x2);
    xyz_lab(x2, w2, out);
}

/* Colour difference formulas by id: 0 CIE76, 1 CIE94 graphic arts, 2 CIE94 textiles, 3 CIEDE2000.
 * For CIE94 the first colour is the reference. */
double delta_e(const double p[3], const double q[3], int type) {
    double dl = p[0] - q[0], da = p[1] - q[1], db = p[2] - q[2];
    if (type == 0) return sqrt(dl * dl + da * da + db * db);
    double c1 = hypot(p[1], p[2]), c2 = hypot(q[1], q[2]);
    if (type == 1 || type == 2) {
        double kl = type == 1 ? 1 : 2, k1 = type == 1 ? 0.045 : 0.048, k2 = type == 1 ? 0.015 : 0.014;
        double dc = c1 - c2, dh2 = da * da + db * db - dc * dc, sc = 1 + k1 * c1, sh = 1 + k2 * c1;
        if (dh2 < 0) dh2 = 0;
        return sqrt(pow(dl / kl, 2) + pow(dc / sc, 2) + dh2 / (sh * sh));
    }
    if (type != 3) return -1;
    const double R = M_PI / 180, p25 = pow(25, 7);
    double cb = pow((c1 + c2) / 2, 7), g = 0.5 * (1 - sqrt(cb / (cb + p25)));
    double a1 = (1 + g) * p[1], a2 = (1 + g) * q[1];
    double c1p = hypot(a1, p[2]), c2p = hypot(a2, q[2]);
    double h1 = c1p == 0 ? 0 : atan2(p[2], a1) / R, h2 = c2p == 0 ? 0 : atan2(q[2], a2) / R;
    if (h1 < 0) h1 += 360;
    if (h2 < 0) h2 += 360;
    double dlp = q[0] - p[0], dcp = c2p - c1p, dhp = 0, hb = h1 + h2;
    if (c1p * c2p != 0) {
        dhp = h2 - h1;
        if (dhp > 180) dhp -= 360; else if (dhp < -180) dhp += 360;
        hb = fabs(h1 - h2) <= 180 ? hb / 2 : hb < 360 ? (hb + 360) / 2 : (hb - 360) / 2;
    }
    double dH = 2 * sqrt(c1p * c2p) * sin(dhp * R / 2);
    double lb = (p[0] + q[0]) / 2 - 50, cbp = (c1p + c2p) / 2, cb7 = pow(cbp, 7);
    double t = 1 - 0.17 * cos((hb - 30) * R) + 0.24 * cos(2 * hb * R) + 0.32 * cos((3 * hb + 6) * R) - 0.20 * cos((4 * hb - 63) * R);
    double dth = 30 * exp(-pow((hb - 275) / 25, 2)), rc = 2 * sqrt(cb7 / (cb7 + p25));
    double sl = 1 + 0.015 * lb * lb / sqrt(20 + lb * lb), sc = 1 + 0.045 * cbp, sh = 1 + 0.015 * cbp * t;
    double rt = -sin(2 * dth * R) * rc, x = dlp / sl, y = dcp / sc, z = dH / sh;
    return sqrt(x * x + y * y + z * z + rt * y * z);
}

void lab_lch(const double lab[3], double lch[3]) {
    double h = atan2(lab[2], lab[1]) * 180 / M_PI;
    lch[0] = lab[0];
    lch[1] = hypot(lab[1], lab[2]);
    lch[2] = h < 0 ? h + 360 : h;
}

/* Light reflectance value: luminance factor Y (0-100) of the colour. */
double lab_lrv(const double lab[3]) { return 100 * lab_finv((lab[0] + 16) / 116); }

/* L*a*b* relative to white w -> sRGB (IEC 61966-2-1) 0..1, clipped; returns 1 when inside the gamut. */
int lab_srgb(const double lab[3], const double w[3], double rgb[3]) {
    static const double D65[3] = {95.047, 100, 108.883};
    static const double M[3][3] = {{3.2406, -1.5372, -0.4986}, {-0.9689, 1.8758, 0.0415}, {0.0557, -0.2040, 1.0570}};
    double xyz[3], x2[3];
    int in = 1;
    lab_xyz(lab, w, xyz);
    bradford(xyz, w, D65, x2);
    for (int i = 0; i < 3; i++) x2[i] /= 100;
    mat_vec(M, x2, rgb);
    for (int i = 0; i < 3; i++) {
        double v = rgb[i];
        if (v < -1e-4 || v > 1 + 1e-4) in = 0;
        v = v < 0 ? 0 : v > 1 ? 1 : v;
        /* full scale is 1 itself (1.055 - 0.055 is a hair under 1 in doubles) */
        rgb[i] = v <= 0.0031308 ? 12.92 * v : v == 1 ? 1 : 1.055 * pow(v, 1 / 2.4) - 0.055;
    }
    return in;
}

/* Harmonies, as the colour information names and draws them (ColorHarmonicFragment,
 * CompareSwatchHolder), by hue rotation in LCh (L and C kept): 0 analogous (+30), 1 triad
 * (+120, +240), 2 split complementary (+150, +210), 3 complementary (+180, then the inverse
 * through mid grey: 100 - L, -a, -b), 4 opponent (+90, +180, +270).
 * Returns the number of colours written. */
int harmonic_labs(const double base[3], int type, double out[9]) {
    static const int n[5] = {1, 2, 2, 1, 3};
    static const double first[5] = {30, 120, 150, 180, 90}, step[5] = {0, 120, 60, 0, 90};
    if (type < 0 || type > 4) return 0;
    double lch[3];
    lab_lch(base, lch);
    for (int i = 0; i < n[type]; i++) {
        double h = (lch[2] + first[type] + step[type] * i) * M_PI / 180;
        out[i * 3] = base[0];
        out[i * 3 + 1] = lch[1] * cos(h);
        out[i * 3 + 2] = lch[1] * sin(h);
    }
    if (type != 3) return n[type];
    out[3] = 100 - base[0];
    out[4] = -base[1];
    out[5] = -base[2];
    return 2;
}

static int cmp_d(const void *a, const void *b) {
    double x = *(const double *) a, y = *(const double *) b;
    return x < y ? -1 : x > y;
}

/* Per-component median of n L*a*b* triples. */
void median_lab(int n, const double *labs, double out[3]) {
    double v[n];
    for (int c = 0; c < 3; c++) {
        for (int i = 0; i < n; i++) v[i] = labs[i * 3 + c];
        qsort(v, n, sizeof *v, cmp_d);
        out[c] = n % 2 ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2;
    }
}

/* Registered device profiles: Lab (D50 PCS) <-> RGB and <-> CMYK transforms. */
static pthread_mutex_t cmm_lock = PTHREAD_MUTEX_INITIALIZER;
static cmsHTRANSFORM xf[4]; /* Lab->RGB, RGB->Lab, Lab->CMYK, CMYK->Lab */

static int set_device(cmsHPROFILE dev, int cmyk, int intent) {
    cmsHPROFILE lab = cmsCreateLab4Profile(NULL);
    cmsUInt32Number f = cmyk ? TYPE_CMYK_DBL : TYPE_RGB_DBL;
    cmsHTRANSFORM to = cmsCreateTransform(lab, TYPE_Lab_DBL, dev, f, intent, 0);
    cmsHTRANSFORM from = cmsCreateTransform(dev, f, lab, TYPE_Lab_DBL, intent, 0);
    cmsCloseProfile(lab);
    if (!to || !from) {
        if (to) cmsDeleteTransform(to);
        if (from) cmsDeleteTransform(from);
        return 0;
    }
    for (int i = 0; i < 2; i++) if (xf[cmyk * 2 + i]) cmsDeleteTransform(xf[cmyk * 2 + i]);
    xf[cmyk * 2] = to;
    xf[cmyk * 2 + 1] = from;
    return 1;
}

/* Takes each buffer that is an RGB or CMYK ICC profile as that device's profile. Returns 0, or 2
 * (registering nothing) when a buffer given is no ICC profile or neither gave a usable profile. */
int cmm_register(const void *p1, int n1, const void *p2, int n2, int intent) {
    const void *p[2] = {p1, p2};
    int n[2] = {n1, n2}, done = 0, bad = 0;
    cmsHPROFILE h[2];
    for (int i = 0; i < 2; i++) {
        h[i] = p[i] && n[i] > 0 ? cmsOpenProfileFromMem(p[i], n[i]) : NULL;
        bad |= p[i] && n[i] > 0 && !h[i];
    }
    if (intent < 0 || intent > 3) intent = INTENT_PERCEPTUAL;
    pthread_mutex_lock(&cmm_lock);
    for (int i = 0; i < 2; i++) {
        cmsColorSpaceSignature s = h[i] && !bad ? cmsGetColorSpace(h[i]) : 0;
        if (s == cmsSigRgbData || s == cmsSigCmykData) done += set_device(h[i], s == cmsSigCmykData, intent);
        if (h[i]) cmsCloseProfile(h[i]);
    }
    pthread_mutex_unlock(&cmm_lock);
    return done ? 0 : 2;
}

/* RGB is 0..1 (sRGB until an RGB profile is registered), CMYK 0..100. Returns 0, or 1 when no
 * CMYK profile is registered. */
static int cmm_run(int i, const double *in, double *out) {
    pthread_mutex_lock(&cmm_lock);
    if (!xf[i] && i < 2) {
        cmsHPROFILE s = cmsCreate_sRGBProfile();
        set_device(s, 0, INTENT_PERCEPTUAL);
        cmsCloseProfile(s);
    }
    int ok = xf[i] != NULL;
    if (ok) cmsDoTransform(xf[i], in, out, 1);
    pthread_mutex_unlock(&cmm_lock);
    return ok ? 0 : 1;
}

int cmm_from_lab(int cmyk, const double lab[3], double *dev) { return cmm_run(cmyk * 2, lab, dev); }
int cmm_to_lab(int cmyk, const double *dev, double lab[3]) { return cmm_run(cmyk * 2 + 1, dev, lab); }
