Large Itemsets: sample
ItemSets:
0.20 0.85 2 1
0.10 0.80 1
0.05 0.70 4 5

