/* Stand-in for the maker's native library munsell-lib (absent): colour maths shared by munsell_lib.c. */
#ifndef MUNSELL_COLOUR_H
#define MUNSELL_COLOUR_H

#define NBANDS 31 /* 400..700 nm in 10 nm steps */

int cie_illum(int code);
int cie_obs(int code);
void white_xyz(int il, int ob, double w[3]);
void spectrum_lab(const double r[NBANDS], int il, int ob, double lab[3]);
int resample(const double *s, int n, int start, int end, int step, double r[NBANDS]);
int lab_to_spectrum(const double lab[3], int il, int ob, double r[NBANDS]);
void xyz_lab(const double xyz[3], const double w[3], double lab[3]);
void lab_xyz(const double lab[3], const double w[3], double xyz[3]);
void bradford(const double xyz[3], const double ws[3], const double wd[3], double out[3]);
void adapt_lab(const double lab[3], int il1, int ob1, int il2, int ob2, double out[3]);
double delta_e(const double a[3], const double b[3], int type);
void lab_lch(const double lab[3], double lch[3]);
double lab_lrv(const double lab[3]);
int lab_srgb(const double lab[3], const double w[3], double rgb[3]);
int harmonic_labs(const double base[3], int type, double out[9]);
void median_lab(int n, const double *labs, double out[3]);
int cmm_register(const void *p1, int n1, const void *p2, int n2, int intent);
int cmm_from_lab(int cmyk, const double lab[3], double *dev);
int cmm_to_lab(int cmyk, const double *dev, double lab[3]);

#endif
