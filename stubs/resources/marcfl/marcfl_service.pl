#!/usr/bin/perl
# Stand-in for marcfl_service.pl, the outside MARC format converter (marcfl) that
# nmaf.marc.marcfl.MarcFilter runs, in this folder, for the ISO 2709 pairs that do not involve
# MARCXchange. Called as: perl marcfl_service.pl [conversion mode] <input file> <output file>
# It writes the input's records as STANDARD ISO 2709 (line breaks removed, CDS/ISIS '#'
# terminators and '^' subfield marks turned into 0x1E / 0x1D / 0x1F, leader lengths rebuilt),
# whatever the mode, and prints 16 characters followed by the number of records converted.
use strict;
use warnings;

sub fail {
    print "ERRO: $_[0]\n";
    exit 1;
}

fail("uso: marcfl_service.pl [modo] entrada saida") if @ARGV < 2;
my ($in, $out) = @ARGV[-2, -1];

open(my $ifh, '<:raw', $in) or fail("nao consigo ler $in: $!");
my $data = do { local $/; <$ifh> };
close($ifh);
$data =~ s/[\r\n]//g;

open(my $ofh, '>:raw', $out) or fail("nao consigo escrever $out: $!");
my $count = 0;
while ($data !~ /^\s*$/) {
    my ($len, $base) = (substr($data, 0, 5), substr($data, 12, 5));
    fail("registo " . ($count + 1) . " sem leader valido") unless $len =~ /^\d{5}$/ && $base =~ /^\d{5}$/;
    my $rec = substr($data, 0, $len);
    $data = substr($data, $len);

    my ($dir, $fields) = ('', '');
    for (my $d = 24; $d + 12 < $base; $d += 12) {
        my ($tag, $flen, $start) = (substr($rec, $d, 3), substr($rec, $d + 3, 4), substr($rec, $d + 7, 5));
        my $f = substr($rec, $base + $start, $flen);
        $f =~ s/[\x1E#]$//;
        $f =~ tr/^/\x1F/ unless $tag =~ /^00/;
        $f .= "\x1E";
        $dir .= sprintf("%s%04d%05d", $tag, length($f), length($fields));
        $fields .= $f;
    }
    my $newBase = 24 + length($dir) + 1;
    my $leader = substr($rec, 0, 24);
    substr($leader, 0, 5) = sprintf("%05d", $newBase + length($fields) + 1);
    substr($leader, 10, 2) = "22";
    substr($leader, 12, 5) = sprintf("%05d", $newBase);
    substr($leader, 20, 3) = "450";
    print $ofh $leader, $dir, "\x1E", $fields, "\x1D";
    $count++;
}
close($ofh);
printf("%-16s%d\n", "convertidos:", $count);
