/*
 * Holds two kinds of static data: int constants, each between 0 and 64, and int arrays whose
 * entries are strictly ascending with no repeats. The constants are compile-time constants, so
 * javac copies their values into every class that uses them, and a changed value only takes effect
 * once those classes are recompiled. Constants sharing a suffix mostly form runs that rise by one
 * and then restart at 0. Constants in different runs often share a value, so equal numbers say
 * nothing about a link between them.
 */
package app.res;

/**
 * Styleable attribute indexes and attribute id arrays.
 */
public final class ResourceIds {
    /**
     * resA through resF take 12 to 17, the same values as resT through resY below.
     */
    public static final int resA = 12;
    public static final int resA0 = 3;
    public static final int resA1 = 10;
    public static final int resA2 = 1;
    /**
     * The constants ending in 4 form an unbroken run from resA4 = 26 up to resZ4 = 51, and resLoA5
     * through resLoC5 continue it to 54.
     */
    public static final int resA4 = 26;
    public static final int resB = 13;
    public static final int resB0 = 4;
    public static final int resB1 = 11;
    public static final int resB2 = 2;
    /**
     * resB3 begins a run at 0 that rises by one to resI3 = 7; resK3 then restarts at 0.
     */
    public static final int resB3 = 0;
    public static final int resB4 = 27;
    public static final int resC = 14;
    public static final int resC0 = 5;
    public static final int resC1 = 12;
    public static final int resC3 = 1;
    public static final int resC4 = 28;
    public static final int resD = 15;
    public static final int resD0 = 6;
    public static final int resD1 = 13;
    /**
     * resD2 = 0 begins a run that rises by one, without gaps, to resZ2 = 22.
     */
    public static final int resD2 = 0;
    public static final int resD3 = 2;
    public static final int resD4 = 29;
    public static final int resE = 16;
    public static final int resE1 = 14;
    public static final int resE2 = 1;
    public static final int resE3 = 3;
    public static final int resE4 = 30;
    public static final int resF = 17;
    public static final int resF0 = 0;
    public static final int resF1 = 15;
    public static final int resF2 = 2;
    public static final int resF3 = 4;
    public static final int resF4 = 31;
    public static final int resG0 = 1;
    public static final int resG1 = 16;
    public static final int resG2 = 3;
    public static final int resG3 = 5;
    public static final int resG4 = 32;
    /**
     * resH through resZ count up from 0 to 18 with no gaps.
     */
    public static final int resH = 0;
    public static final int resH1 = 19;
    public static final int resH2 = 4;
    public static final int resH3 = 6;
    public static final int resH4 = 33;
    public static final int resI = 1;
    public static final int resI0 = 0;
    public static final int resI1 = 20;
    public static final int resI2 = 5;
    public static final int resI3 = 7;
    public static final int resI4 = 34;
    public static final int resJ = 2;
    public static final int resJ0 = 1;
    public static final int resJ2 = 6;
    public static final int resJ4 = 35;
    public static final int resK = 3;
    public static final int resK0 = 2;
    public static final int resK1 = 0;
    public static final int resK2 = 7;
    public static final int resK3 = 0;
    public static final int resK4 = 36;
    public static final int resL = 4;
    public static final int resL1 = 1;
    public static final int resL2 = 8;
    public static final int resL3 = 1;
    public static final int resL4 = 37;
    public static final int resM = 5;
    public static final int resM0 = 0;
    public static final int resM1 = 2;
    public static final int resM2 = 9;
    public static final int resM3 = 2;
    public static final int resM4 = 38;
    public static final int resN = 6;
    public static final int resN0 = 1;
    public static final int resN2 = 10;
    public static final int resN3 = 3;
    public static final int resN4 = 39;
    public static final int resO = 7;
    public static final int resO1 = 1;
    public static final int resO2 = 11;
    public static final int resO3 = 4;
    public static final int resO4 = 40;
    public static final int resP = 8;
    public static final int resP0 = 0;
    public static final int resP1 = 2;
    public static final int resP2 = 12;
    public static final int resP3 = 5;
    public static final int resP4 = 41;
    public static final int resQ = 9;
    public static final int resQ0 = 1;
    public static final int resQ1 = 3;
    public static final int resQ2 = 13;
    public static final int resQ3 = 6;
    public static final int resQ4 = 42;
    public static final int resR = 10;
    public static final int resR0 = 2;
    public static final int resR1 = 4;
    public static final int resR2 = 14;
    public static final int resR3 = 7;
    public static final int resR4 = 43;
    public static final int resS = 11;
    public static final int resS0 = 3;
    public static final int resS1 = 6;
    public static final int resS2 = 15;
    public static final int resS3 = 8;
    public static final int resS4 = 44;
    public static final int resT = 12;
    public static final int resT0 = 4;
    public static final int resT1 = 7;
    public static final int resT2 = 16;
    public static final int resT3 = 9;
    public static final int resT4 = 45;
    public static final int resU = 13;
    public static final int resU0 = 5;
    public static final int resU1 = 8;
    public static final int resU2 = 17;
    public static final int resU3 = 10;
    public static final int resU4 = 46;
    public static final int resV = 14;
    public static final int resV0 = 6;
    public static final int resV1 = 9;
    public static final int resV2 = 18;
    public static final int resV3 = 12;
    public static final int resV4 = 47;
    public static final int resW = 15;
    public static final int resW0 = 7;
    public static final int resW2 = 19;
    public static final int resW3 = 14;
    public static final int resW4 = 48;
    public static final int resX = 16;
    public static final int resX0 = 8;
    public static final int resX1 = 0;
    public static final int resX2 = 20;
    public static final int resX4 = 49;
    public static final int resY = 17;
    public static final int resY0 = 9;
    public static final int resY1 = 1;
    public static final int resY2 = 21;
    public static final int resY3 = 0;
    public static final int resY4 = 50;
    public static final int resZ = 18;
    public static final int resZ0 = 10;
    public static final int resZ1 = 2;
    public static final int resZ2 = 22;
    public static final int resZ4 = 51;
    /**
     * resLoA0 = 19 through resLoS0 = 37 rise by one without gaps; resLoT0 then jumps to 39.
     */
    public static final int resLoA0 = 19;
    public static final int resLoA1 = 11;
    public static final int resLoA2 = 3;
    public static final int resLoA3 = 23;
    /**
     * The constants ending in 4 restart here and rise by one from resLoA4 = 0 to resLoZ4 = 25 with
     * no gaps.
     */
    public static final int resLoA4 = 0;
    public static final int resLoA5 = 52;
    /**
     * resLoB through resLoI run from 0 to 7. resLoK and resLoO each restart that sequence at 0.
     */
    public static final int resLoB = 0;
    public static final int resLoB0 = 20;
    public static final int resLoB1 = 12;
    public static final int resLoB2 = 4;
    public static final int resLoB3 = 24;
    public static final int resLoB4 = 1;
    public static final int resLoB5 = 53;
    public static final int resLoC = 1;
    public static final int resLoC0 = 21;
    public static final int resLoC1 = 15;
    public static final int resLoC2 = 5;
    public static final int resLoC3 = 25;
    public static final int resLoC4 = 2;
    public static final int resLoC5 = 54;
    public static final int resLoD = 2;
    public static final int resLoD0 = 22;
    public static final int resLoD1 = 16;
    public static final int resLoD2 = 6;
    public static final int resLoD3 = 26;
    public static final int resLoD4 = 3;
    /**
     * The 5-suffix run jumps here from 54 to 57 and then rises by one to resLoK5 = 64, the largest
     * constant in the class.
     */
    public static final int resLoD5 = 57;
    public static final int resLoE = 3;
    public static final int resLoE0 = 23;
    public static final int resLoE2 = 7;
    /**
     * The 3-suffix run jumps here from 26 to 50 and rises by one to resLoI3 = 54.
     */
    public static final int resLoE3 = 50;
    public static final int resLoE4 = 4;
    public static final int resLoE5 = 58;
    public static final int resLoF = 4;
    public static final int resLoF0 = 24;
    public static final int resLoF1 = 0;
    public static final int resLoF2 = 8;
    public static final int resLoF3 = 51;
    public static final int resLoF4 = 5;
    public static final int resLoF5 = 59;
    public static final int resLoG = 5;
    public static final int resLoG0 = 25;
    public static final int resLoG2 = 9;
    public static final int resLoG3 = 52;
    public static final int resLoG4 = 6;
    public static final int resLoG5 = 60;
    public static final int resLoH = 6;
    public static final int resLoH0 = 26;
    public static final int resLoH1 = 0;
    public static final int resLoH3 = 53;
    public static final int resLoH4 = 7;
    public static final int resLoH5 = 61;
    public static final int resLoI = 7;
    public static final int resLoI0 = 27;
    public static final int resLoI1 = 1;
    public static final int resLoI2 = 0;
    public static final int resLoI3 = 54;
    public static final int resLoI4 = 8;
    public static final int resLoI5 = 62;
    public static final int resLoJ0 = 28;
    public static final int resLoJ2 = 1;
    public static final int resLoJ4 = 9;
    public static final int resLoJ5 = 63;
    public static final int resLoK = 0;
    public static final int resLoK0 = 29;
    public static final int resLoK1 = 0;
    public static final int resLoK3 = 0;
    public static final int resLoK4 = 10;
    public static final int resLoK5 = 64;
    public static final int resLoL = 1;
    public static final int resLoL0 = 30;
    public static final int resLoL1 = 1;
    public static final int resLoL2 = 0;
    public static final int resLoL4 = 11;
    public static final int resLoM = 2;
    public static final int resLoM0 = 31;
    public static final int resLoM1 = 2;
    public static final int resLoM2 = 1;
    public static final int resLoM3 = 0;
    public static final int resLoM4 = 12;
    /**
     * resLoM5 restarts the 5-suffix run at 0, and it reaches 2 at resLoO5.
     */
    public static final int resLoM5 = 0;
    public static final int resLoN0 = 32;
    public static final int resLoN4 = 13;
    public static final int resLoN5 = 1;
    public static final int resLoO = 0;
    public static final int resLoO0 = 33;
    public static final int resLoO1 = 0;
    public static final int resLoO2 = 0;
    /**
     * resLoK3, resLoM3, resLoO3 and resLoQ3 all equal 0. resLoR3 then rises by one to resLoZ3 = 9.
     */
    public static final int resLoO3 = 0;
    public static final int resLoO4 = 14;
    public static final int resLoO5 = 2;
    public static final int resLoP = 1;
    public static final int resLoP0 = 34;
    public static final int resLoP2 = 1;
    public static final int resLoP4 = 15;
    public static final int resLoQ = 2;
    public static final int resLoQ0 = 35;
    public static final int resLoQ1 = 0;
    public static final int resLoQ3 = 0;
    public static final int resLoQ4 = 16;
    public static final int resLoR = 3;
    public static final int resLoR0 = 36;
    public static final int resLoR1 = 1;
    public static final int resLoR2 = 0;
    public static final int resLoR3 = 1;
    public static final int resLoR4 = 17;
    public static final int resLoS = 4;
    public static final int resLoS0 = 37;
    public static final int resLoS1 = 2;
    public static final int resLoS2 = 1;
    public static final int resLoS3 = 2;
    public static final int resLoS4 = 18;
    public static final int resLoT = 5;
    public static final int resLoT0 = 39;
    public static final int resLoT1 = 3;
    public static final int resLoT2 = 2;
    public static final int resLoT3 = 3;
    public static final int resLoT4 = 19;
    public static final int resLoU = 6;
    public static final int resLoU0 = 40;
    public static final int resLoU1 = 4;
    public static final int resLoU3 = 4;
    public static final int resLoU4 = 20;
    public static final int resLoV = 7;
    public static final int resLoV0 = 41;
    public static final int resLoV1 = 5;
    public static final int resLoV2 = 0;
    public static final int resLoV3 = 5;
    public static final int resLoV4 = 21;
    public static final int resLoW = 8;
    public static final int resLoW1 = 6;
    public static final int resLoW2 = 1;
    public static final int resLoW3 = 6;
    public static final int resLoW4 = 22;
    public static final int resLoX = 9;
    /**
     * resLoX0 restarts the 0-suffix run at 0, and it reaches 2 at resLoZ0.
     */
    public static final int resLoX0 = 0;
    public static final int resLoX1 = 7;
    public static final int resLoX2 = 2;
    public static final int resLoX3 = 7;
    public static final int resLoX4 = 23;
    public static final int resLoY = 10;
    public static final int resLoY0 = 1;
    public static final int resLoY1 = 8;
    public static final int resLoY3 = 8;
    public static final int resLoY4 = 24;
    public static final int resLoZ = 11;
    public static final int resLoZ0 = 2;
    public static final int resLoZ1 = 9;
    public static final int resLoZ2 = 0;
    public static final int resLoZ3 = 9;
    public static final int resLoZ4 = 25;
    /**
     * Eight entries: three values below 17,000,000, then five above 2,130,000,000. Every array
     * below puts its smaller values first in the same way.
     */
    public static final int[] resArrLoA = {
        16842964, 16843919, 16844096, 2130968929, 2130968954, 2130969188, 2130969189, 2130969677,
    };
    /**
     * Three consecutive values.
     */
    public static final int[] resArrLoJ = {
        2130969185, 2130969186, 2130969187,
    };
    /**
     * Nineteen entries, three of them small. It ends with 2130969629 and 2130969632, a pair that
     * recurs in several later arrays.
     */
    public static final int[] resArrLoN = {
        16843039, 16843040, 16843840, 2130968655, 2130968669, 2130968670, 2130968671, 2130968672,
        2130968673, 2130968675, 2130968676, 2130968677, 2130969031, 2130969555, 2130969557, 2130969558,
        2130969561, 2130969629, 2130969632,
    };
    /**
     * Forty-two entries: seven small values, then thirty-five large ones.
     */
    public static final int[] resArrG = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968733, 2130968734,
        2130968737, 2130968738, 2130968740, 2130968741, 2130968742, 2130968744, 2130968745, 2130968746,
        2130968747, 2130968748, 2130968749, 2130968750, 2130968755, 2130968756, 2130968757, 2130968759,
        2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968945,
        2130969044, 2130969057, 2130969061, 2130969607, 2130969629, 2130969632, 2130969640, 2130969772,
        2130969782,
    };
    /**
     * Seven entries; 2130969627 and 2130969651 also appear in resArrJ1.
     */
    public static final int[] resArrLoW0 = {
        2130968732, 2130968751, 2130968752, 2130968753, 2130969627, 2130969650, 2130969651,
    };
    public static final int[] resArrE0 = {
        2130968764, 2130968767,
    };
    public static final int[] resArrH0 = {
        2130968765, 2130969459, 2130969628,
    };
    /**
     * Its first value, 2130968667, is also the only entry of resArrLoE1.
     */
    public static final int[] resArrL0 = {
        2130968667, 2130968668,
    };
    /**
     * Seventeen entries, only the first of them below 17,000,000.
     */
    public static final int[] resArrO0 = {
        16842766, 2130968655, 2130968656, 2130968678, 2130968929, 2130968945, 2130968976, 2130968977,
        2130969044, 2130969055, 2130969473, 2130969590, 2130969607, 2130969629, 2130969632, 2130969640,
        2130969857,
    };
    public static final int[] resArrLoE1 = {
        2130968667,
    };
    public static final int[] resArrLoG1 = {
        2130969102, 2130969192,
    };
    public static final int[] resArrLoJ1 = {
        16843017, 16843264, 2130969027,
    };
    /**
     * Holds a single value.
     */
    public static final int[] resArrLoN1 = {
        16843296,
    };
    /**
     * Twenty-one entries. The four consecutive values 16843191 to 16843194 also open resArrW1, and
     * 2130968859 is the value that resArrLoP3 skips.
     */
    public static final int[] resArrLoP1 = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968859,
        2130968929, 2130969056, 2130969058, 2130969059, 2130969060, 2130969062, 2130969063, 2130969607,
        2130969629, 2130969632, 2130969679, 2130969680,
    };
    public static final int[] resArrJ1 = {
        2130968731, 2130969627, 2130969651,
    };
    /**
     * Ten entries: one small value, then nine large ones.
     */
    public static final int[] resArrN1 = {
        16843277, 2130968883, 2130968884, 2130968885, 2130968886, 2130969542, 2130969597, 2130969884,
        2130969885, 2130969886,
    };
    public static final int[] resArrW1 = {
        16843191, 16843192, 16843193, 16843194, 2130969083, 2130969095, 2130969096, 2130969103,
        2130969104, 2130969108,
    };
    /**
     * Same contents as resArrLoK2 but a separate array object, so changing an element of one does
     * not change the other.
     */
    public static final int[] resArrLoH2 = {
        2130968709, 2130969858,
    };
    public static final int[] resArrLoK2 = {
        2130968709, 2130969858,
    };
    /**
     * Only the pair 2130969629 and 2130969632. The same pair also appears in resArrLoN, resArrG,
     * resArrO0, resArrLoP1, resArrC2 and resArrZ3.
     */
    public static final int[] resArrLoN2 = {
        2130969629, 2130969632,
    };
    /**
     * Shares its last two values, 16844159 and 2130969191, with resArrLoU2.
     */
    public static final int[] resArrLoQ2 = {
        16843958, 16844159, 2130969191,
    };
    public static final int[] resArrLoU2 = {
        16842804, 16844159, 2130969191,
    };
    public static final int[] resArrLoY2 = {
        2130969516, 2130969688, 2130969804,
    };
    /**
     * Fifty-five entries: four small values, then fifty-one large ones.
     */
    public static final int[] resArrC2 = {
        16842931, 16842964, 16842973, 16843039, 2130968681, 2130968901, 2130968902, 2130968920,
        2130968929, 2130969037, 2130969082, 2130969084, 2130969086, 2130969087, 2130969088, 2130969089,
        2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969105,
        2130969108, 2130969109, 2130969478, 2130969514, 2130969517, 2130969520, 2130969521, 2130969522,
        2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530,
        2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538,
        2130969629, 2130969632, 2130969682, 2130969683, 2130969684, 2130969685, 2130969825,
    };
    public static final int[] resArrLoJ3 = {
        2130969459,
    };
    public static final int[] resArrLoL3 = {
        2130969076,
    };
    public static final int[] resArrLoN3 = {
        2130968674,
    };
    /**
     * Ten values running from 2130968854 to 2130968864 by one, except that 2130968859 is left out.
     */
    public static final int[] resArrLoP3 = {
        2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968860, 2130968861, 2130968862,
        2130968863, 2130968864,
    };
    public static final int[] resArrA3 = {
        16843039, 2130968610, 2130968631, 2130968652, 2130968655, 2130968656, 2130968929, 2130969469,
    };
    /**
     * Sixteen entries: twelve small values, then four large ones.
     */
    public static final int[] resArrJ3 = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969014, 2130969024, 2130969732, 2130969781,
    };
    public static final int[] resArrX3 = {
        2130969776,
    };
    /**
     * Sixty-five entries, the longest array here, so its positions run from 0 to 64 and cover
     * every constant's value.
     */
    public static final int[] resArrZ3 = {
        16842766, 16842906, 16843039, 16843071, 16843088, 2130968685, 2130968686, 2130968687, 2130968688,
        2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968865,
        2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968937, 2130968938, 2130968939,
        2130968940, 2130968941, 2130968942, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950,
        2130968951, 2130968952, 2130968955, 2130969039, 2130969040, 2130969041, 2130969042, 2130969047,
        2130969048, 2130969049, 2130969050, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569,
        2130969578, 2130969579, 2130969580, 2130969586, 2130969587, 2130969588, 2130969629, 2130969632,
        2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969692, 2130969693, 2130969694,
    };
    /**
     * Three entries, the first below 17,000,000.
     */
    public static final int[] resArrLoL5 = {
        16842804, 2130968943, 2130968944,
    };
}
